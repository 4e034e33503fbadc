/*
 * Defines every per-block parameter key, each paired with a ParameterType and a default value. The
 * ParameterType decides how a value is parsed from text, shown and read back in an editor widget,
 * and written to or read from a byte stream. toStream and fromStream of one type must mirror each
 * other exactly, because values are read back in the order they were written. Constants declared
 * without arguments fall back to UNDEFINED with a null default, so Java object serialization
 * handles them. EditableParameter wraps a constant with a localized label for editor use and is
 * created lazily and cached per constant.
 */
package blocks;

import editor.ui.ColorSelectorComponent;

import engine.GameMath;
import engine.Language;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import main.Statics;

import map.Direction;

import ui.DisplayComponent;
import ui.components.CheckboxComponent;
import ui.components.DropdownBoxComponent;
import ui.components.TextInputComponent;
import ui.controller.TextInputController;
import ui.image.ImageLibrary;
import ui.text.ManagedFont;

public enum BlockParameter {
    /**
     * The editor shows the block's live gravity when getGravity returns one, and otherwise falls
     * back to the stored parameter value; the default comes from Statics.DEFAULT_GRAVITY.
     */
    GRAVITY(ParameterType.DIRECTION, Statics.DEFAULT_GRAVITY) {
        @Override
        public Object getEditorValue(GameBlock block) {
            Direction d = block.getGravity();
            return d == null ? block.getParameter(GRAVITY) : d;
        }
    },
    /**
     * The second argument is the default returned by getDefaultValue, for example 25 for DELAY.
     */
    DELAY(ParameterType.INT, 25),
    SUSPEND_GRAVITY(ParameterType.BOOLEAN, false),
    COLOR_RGB(ParameterType.COLOR, Color.RED),
    POWERED(ParameterType.BOOLEAN, false),
    TIMED_EVENT_START(ParameterType.INT, null),
    TIMED_EVENT_DURATION(ParameterType.INT, 0),
    FALL_DISTANCE(ParameterType.INT, 0),
    /**
     * A bare constant uses the no-argument constructor, so its type is UNDEFINED and its default
     * is null.
     */
    PUSH_START,
    EDIBLE_TICK,
    EDIBLE_DIR,
    TURN_START_TICK,
    TURN_DIR(ParameterType.DIRECTION, null),
    POWER_SOURCE(ParameterType.DIRECTION, null),
    POWERED_INVERT(ParameterType.BOOLEAN, false),
    EFFECT_NORTH(ParameterType.BOOLEAN, true),
    EFFECT_SOUTH(ParameterType.BOOLEAN, true),
    EFFECT_EAST(ParameterType.BOOLEAN, true),
    EFFECT_WEST(ParameterType.BOOLEAN, true),
    FACE_DIRECTION(ParameterType.DIRECTION, Direction.NORTH),
    TEMP_GRAVITY(ParameterType.DIRECTION, null),
    EFFECT_STRENGTH(ParameterType.INT, 0),
    POWER_INPUT_NORTH(ParameterType.BOOLEAN, false),
    POWER_INPUT_SOUTH(ParameterType.BOOLEAN, false),
    POWER_INPUT_EAST(ParameterType.BOOLEAN, false),
    POWER_INPUT_WEST(ParameterType.BOOLEAN, false),
    OSCILLATE_OFF(ParameterType.INT, 40),
    PUSHING,
    CHARGED,
    POWER_OUTPUT_NORTH(ParameterType.BOOLEAN, false),
    POWER_OUTPUT_SOUTH(ParameterType.BOOLEAN, false),
    POWER_OUTPUT_EAST(ParameterType.BOOLEAN, false),
    POWER_OUTPUT_WEST(ParameterType.BOOLEAN, false),
    EDIBLE_PROXY(ParameterType.BOOLEAN, null),
    BEAM_TEXTURE(ParameterType.IMAGE, null),
    BEAM_SPEED(ParameterType.INT, 12),
    TELEPORTED(ParameterType.BOOLEAN, null),
    FRAGILE_LIMIT(ParameterType.INT, 0),
    CUTSCENE_SCRIPT(ParameterType.STRING, null),

    CUTSCENE_AUX1,
    ACTOR_RENDER_STYLE(ParameterType.STRING, null),
    EXIT_DIRECTION(ParameterType.DIRECTION, null),
    EXIT_FACING(ParameterType.DIRECTION, null),
    EXIT_TIME(ParameterType.LONG, null),
    TEMP_SUSPEND(ParameterType.BOOLEAN, false),
    LOGIC_IN1(ParameterType.DIRECTION, Direction.NORTH),
    LOGIC_IN2(ParameterType.DIRECTION, Direction.SOUTH),
    DOCKED(ParameterType.BOOLEAN, false),
    FADE_IN(ParameterType.INT, null),
    OSCILLATE_ON(ParameterType.INT, 40),
    MOVE_START_TICK(ParameterType.INT, -1),
    MOVE_DX(ParameterType.INT, 0),
    MOVE_DY(ParameterType.INT, 0),
    JETPACK_TIME(ParameterType.LONG, null),
    // runtime-only instances, never written out
    CUTSCENE_SCRIPT_INSTANCE {
        // Returning false marks the value as one not to be written out; every other constant
        // inherits the base method, which returns true.
        @Override
        public boolean isStorable() {
            return false;
        }
    },
    ACTOR_RENDERER_INSTANCE {
        @Override
        public boolean isStorable() {
            return false;
        }
    },
    /**
     * The lone semicolon ends the constant list so that fields and methods can follow.
     */
    ;

    private ParameterType type;
    private Object defaultValue;
    /**
     * Built on the first call to editable() and reused afterwards.
     */
    private EditableParameter editable;

    /**
     * Each type implements five operations: parse from text, build an editor widget, read the
     * widget back, write bytes and read bytes.
     */
    public enum ParameterType {
        INT {
            @Override
            public Object createObject(String value) {
                // Text that is not a valid decimal int makes parseInt throw NumberFormatException.
                return Integer.parseInt(value);
            }

            @Override
            public DisplayComponent createEntryComponent(Object currentValue) {
                // The widget admits numeric characters only, and the number filter bounds the
                // value to the full int range.
                TextInputComponent tic = new TextInputComponent(ManagedFont.DEFAULT_SMALL);
                tic.setText(currentValue.toString());
                tic.setCharacterFilter(TextInputController.CharacterFilter.NUMERIC);
                tic.setStringFilter(
                        new TextInputController.NumberFilter(Integer.MIN_VALUE, Integer.MAX_VALUE)
                );
                tic.setBounds(0, 0, 120, 24);
                return tic;
            }

            @Override
            public Object getEntry(DisplayComponent entry) {
                // Parses the widget text, so text that is not a valid int throws
                // NumberFormatException here.
                return new Integer(((TextInputComponent)entry).getText());
            }

            @Override
            public void toStream(OutputStream out, Object value) {
                // GameMath decides the byte layout, and fromStream reads it back with the matching
                // readInt.
                GameMath.writeInt((Integer)value, out);
            }

            @Override
            public Object fromStream(InputStream in) {
                return GameMath.readInt(in);
            }
        },
        STRING {
            @Override
            public Object createObject(String value) {
                return value;
            }

            @Override
            public DisplayComponent createEntryComponent(Object currentValue) {
                TextInputComponent tic = new TextInputComponent(ManagedFont.DEFAULT_SMALL);
                // The null check lets parameters with a null default, such as CUTSCENE_SCRIPT,
                // open with an empty field.
                if (currentValue != null) {
                    tic.setText(currentValue.toString());
                }
                tic.setBounds(0, 0, 120, 24);
                return tic;
            }

            @Override
            public Object getEntry(DisplayComponent entry) {
                return ((TextInputComponent)entry).getText();
            }

            @Override
            public void toStream(OutputStream out, Object value) throws IOException {
                String s = value.toString();
                // The length is counted in encoded bytes rather than characters, which is what
                // fromStream reads back.
                byte[] data = s.getBytes(Statics.CHARSET);
                // length is written as a single byte
                out.write(data.length);
                out.write(data);
            }

            @Override
            public Object fromStream(InputStream in) throws IOException {
                // The first byte read gives the array size, a value from 0 to 255 for a byte
                // present in the stream.
                byte[] data = new byte[in.read()];
                int read = 0;
                // InputStream.read may return fewer bytes than requested, so reading repeats until
                // the array is filled.
                while (read < data.length) {
                    read += in.read(data, read, data.length - read);
                }
                return new String(data, Statics.CHARSET);
            }
        },
        BYTE {
            @Override
            public Object createObject(String value) {
                // Accepts only decimal text in the range -128 to 127; anything else throws
                // NumberFormatException.
                return Byte.parseByte(value);
            }

            @Override
            public DisplayComponent createEntryComponent(Object currentValue) {
                TextInputComponent tic = new TextInputComponent(ManagedFont.DEFAULT_SMALL);
                tic.setText(currentValue.toString());
                tic.setCharacterFilter(TextInputController.CharacterFilter.NUMERIC);
                tic.setStringFilter(
                        new TextInputController.NumberFilter(Byte.MIN_VALUE, Byte.MAX_VALUE)
                );
                tic.setBounds(0, 0, 30, 24);
                return tic;
            }

            @Override
            public Object getEntry(DisplayComponent entry) {
                return new Byte(((TextInputComponent)entry).getText());
            }

            @Override
            public void toStream(OutputStream out, Object value) throws IOException {
                // write(int) keeps only the low 8 bits, so -1 goes out as the single byte 0xFF.
                out.write((Byte)value);
            }

            @Override
            public Object fromStream(InputStream in) throws IOException {
                // Casting back to byte restores the sign: a read value of 255 becomes -1.
                return (byte)in.read();
            }
        },
        SHORT {
            @Override
            public Object createObject(String value) {
                return Short.parseShort(value);
            }

            @Override
            public DisplayComponent createEntryComponent(Object currentValue) {
                TextInputComponent tic = new TextInputComponent(ManagedFont.DEFAULT_SMALL);
                tic.setText(currentValue.toString());
                tic.setCharacterFilter(TextInputController.CharacterFilter.NUMERIC);
                tic.setStringFilter(
                        new TextInputController.NumberFilter(Short.MIN_VALUE, Short.MAX_VALUE)
                );
                tic.setBounds(0, 0, 60, 24);
                return tic;
            }

            @Override
            public Object getEntry(DisplayComponent entry) {
                return new Short(((TextInputComponent)entry).getText());
            }

            @Override
            public void toStream(OutputStream out, Object value) {
                // Uses GameMath's short encoding, read back by readShort in fromStream.
                GameMath.writeShort((Short)value, out);
            }

            @Override
            public Object fromStream(InputStream in) {
                return GameMath.readShort(in);
            }
        },
        LONG {
            @Override
            public Object createObject(String value) {
                return Long.parseLong(value);
            }

            @Override
            public DisplayComponent createEntryComponent(Object currentValue) {
                TextInputComponent tic = new TextInputComponent(ManagedFont.DEFAULT_SMALL);
                tic.setText(currentValue.toString());
                tic.setCharacterFilter(TextInputController.CharacterFilter.NUMERIC);
                tic.setStringFilter(
                        new TextInputController.NumberFilter(Long.MIN_VALUE, Long.MAX_VALUE)
                );
                tic.setBounds(0, 0, 120, 24);
                return tic;
            }

            @Override
            public Object getEntry(DisplayComponent entry) {
                return new Long(((TextInputComponent)entry).getText());
            }

            @Override
            public void toStream(OutputStream out, Object value) {
                // Uses GameMath's long encoding, read back by readLong in fromStream.
                GameMath.writeLong((Long)value, out);
            }

            @Override
            public Object fromStream(InputStream in) {
                return GameMath.readLong(in);
            }
        },
        BOOLEAN {
            @Override
            public Object createObject(String value) {
                // parseBoolean yields true only for the text "true" in any letter case; every
                // other string, including null, gives false.
                return Boolean.parseBoolean(value);
            }

            @Override
            public DisplayComponent createEntryComponent(Object currentValue) {
                // A null or false value starts the checkbox unchecked.
                boolean initValue = currentValue != null && (Boolean)currentValue;
                return new CheckboxComponent(initValue);
            }

            @Override
            public Object getEntry(DisplayComponent entry) {
                return ((CheckboxComponent)entry).getToggleState();
            }

            @Override
            public void toStream(OutputStream out, Object value) throws IOException {
                // Written as one byte, 1 or 0; fromStream treats only a byte of exactly 1 as true.
                out.write((Boolean)value ? 1 : 0);
            }

            @Override
            public Object fromStream(InputStream in) throws IOException {
                return in.read() == 1;
            }
        },
        DIRECTION {
            @Override
            public Object createObject(String value) {
                // Uppercasing lets "north" match NORTH; a name matching no constant makes valueOf
                // throw IllegalArgumentException.
                return Direction.valueOf(value.toUpperCase());
            }

            @Override
            public DisplayComponent createEntryComponent(Object currentValue) {
                // The dropdown offers only Direction.STRAIGHT_VALUES as choices.
                DropdownBoxComponent box = new DropdownBoxComponent(Direction.STRAIGHT_VALUES);
                box.setSelectedValue(currentValue, false);
                box.setBounds(0, 0, 120, 24);
                return box;
            }

            @Override
            public Object getEntry(DisplayComponent entry) {
                return ((DropdownBoxComponent)entry).getSelectedValue();
            }

            @Override
            public void toStream(OutputStream out, Object value) throws IOException {
                // The ordinal is written as a single byte and fromStream indexes
                // Direction.values() with it, so reordering Direction's constants would change
                // what stored values read back as.
                out.write(((Direction)value).ordinal());
            }

            @Override
            public Object fromStream(InputStream in) throws IOException {
                return Direction.values()[in.read()];
            }
        },
        COLOR {
            @Override
            public Object createObject(String value) {
                // The text is parsed as hexadecimal, so "FF0000" gives 0xFF0000, which is opaque
                // red.
                return new Color(Integer.parseInt(value, 16));
            }

            @Override
            public DisplayComponent createEntryComponent(Object currentValue) {
                return new ColorSelectorComponent((Color)currentValue);
            }

            @Override
            public Object getEntry(DisplayComponent entry) {
                return ((ColorSelectorComponent)entry).getSelectedColor();
            }

            @Override
            public void toStream(OutputStream out, Object value) {
                // getRGB packs alpha into the top byte, but new Color(int) on reading ignores
                // those bits, so colors always come back fully opaque.
                GameMath.writeInt(((Color)value).getRGB(), out);
            }

            @Override
            public Object fromStream(InputStream in) {
                return new Color(GameMath.readInt(in));
            }
        },
        /**
         * Only createObject does any work here, loading an image from ImageLibrary by name; there
         * is no editor widget, nothing is written, and reading returns null.
         */
        IMAGE {
            @Override
            public DisplayComponent createEntryComponent(Object currentValue) {
                return null;
            }

            @Override
            public Object fromStream(InputStream in) throws IOException {
                return null;
            }

            @Override
            public void toStream(OutputStream out, Object value) throws IOException {

            }

            @Override
            public Object createObject(String value) {
                return ImageLibrary.getImage(value);
            }

            @Override
            public Object getEntry(DisplayComponent entry) {
                return null;
            }
        },
        UNDEFINED {
            @Override
            public DisplayComponent createEntryComponent(Object currentValue) {
                return null;
            }

            @Override
            public Object fromStream(InputStream in) throws IOException {
                // A new ObjectInputStream reads the stream header that toStream's own
                // ObjectOutputStream wrote, so each read call must pair with exactly one write
                // call.
                ObjectInputStream valueIn = new ObjectInputStream(in);
                // only the classes the game stores in these parameters
                valueIn.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.Integer;java.lang.Number;map.Direction;java.lang.Enum;!*"));
                try {
                    // A class rejected by the filter surfaces as an InvalidClassException, an
                    // IOException that propagates to the caller; only ClassNotFoundException is
                    // caught below.
                    return valueIn.readObject();
                } catch (ClassNotFoundException cnfe) {
                    cnfe.printStackTrace();
                    return null;
                }
            }

            @Override
            public void toStream(OutputStream out, Object value) throws IOException {
                // Each call wraps the stream anew, so every value is preceded by its own
                // serialization header.
                ObjectOutputStream valueOut = new ObjectOutputStream(out);
                valueOut.writeObject(value);
            }

            @Override
            public Object createObject(String value) {
                return null;
            }

            @Override
            public Object getEntry(DisplayComponent entry) {
                return null;
            }
        },
        ;

        /**
         * Turns text into a value of this type.
         */
        public abstract Object createObject(String value);
        /**
         * Builds the editor widget preset to the current value; IMAGE and UNDEFINED return null,
         * meaning no widget.
         */
        public abstract DisplayComponent createEntryComponent(Object currentValue);
        /**
         * Reads the edited value back from a widget that createEntryComponent built.
         */
        public abstract Object getEntry(DisplayComponent entry);
        public abstract Object fromStream(InputStream in) throws IOException;
        public abstract void toStream(OutputStream out, Object value) throws IOException;
    }

    /**
     * Used by the bare constants, giving them UNDEFINED handling and a null default.
     */
    BlockParameter() {
        this(ParameterType.UNDEFINED, null);
    }

    BlockParameter(ParameterType type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public ParameterType getType() {
        return type;
    }

    /**
     * Enum constants are singletons, so this cache yields one wrapper per parameter for every
     * later caller.
     */
    public EditableParameter editable() {
        if (editable == null) {
            editable = new EditableParameter(this);
        }
        return editable;
    }

    /**
     * Constants overriding this with false are the runtime-only instances.
     */
    public boolean isStorable() {
        return true;
    }

    /**
     * Reads the stored value from the block; GRAVITY overrides this to prefer the block's live
     * gravity.
     */
    public Object getEditorValue(GameBlock block) {
        return block.getParameter(this);
    }

    /**
     * Pairs a parameter with its localized label; toString returns that label, so anything
     * rendering the wrapper as text shows it.
     */
    public static class EditableParameter {
        private String displayString;
        private BlockParameter param;

        /**
         * Here the caller supplies the language key directly instead of the derived one.
         */
        public EditableParameter(BlockParameter param, String display) {
            this.param = param;
            displayString = Language.getString(display);
        }

        public EditableParameter(BlockParameter param) {
            this.param = param;
            // The key is derived from the constant name, so DELAY looks up ":UIParamDELAY".
            displayString = Language.getString(":UIParam" + param.name());
        }

        public String getDisplayString() {
            return displayString;
        }

        public BlockParameter getParameter() {
            return param;
        }

        public ParameterType getType() {
            return param.getType();
        }

        /**
         * Delegates to the wrapped parameter so that overrides such as GRAVITY's still apply.
         */
        public Object getEditorValue(GameBlock block) {
            return param.getEditorValue(block);
        }

        // also equal to the bare BlockParameter it wraps
        @Override
        public boolean equals(Object obj) {
            // Because && binds tighter than ||, this reads as (same-parameter wrapper) or (the
            // bare constant itself); two wrappers are compared by their parameter alone, never by
            // label.
            if (obj instanceof EditableParameter && ((EditableParameter)obj).param == param || obj == param) {
                return true;
            }
            else {
                return false;
            }
        }

        @Override
        public String toString() {
            return displayString;
        }
    }
}
