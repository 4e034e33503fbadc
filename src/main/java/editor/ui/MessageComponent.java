package editor.ui;

import java.awt.Color;
import java.util.ArrayList;

import ui.components.TextComponent;
import ui.controller.ComponentController;
import ui.helpers.EmptyBorder;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.TextPart;

/**
 * MessageComponent is a clickthrough component that displays editor messages for a given time.
 */
public class MessageComponent extends TextComponent {
    /** The time until the current alert has to end, in absolute time from System.currentTimeMillis(). */
    private long until;

    /**
     * Clickthrough, so the message text never takes mouse input meant for what lies beneath it.
     */
    public MessageComponent() {
        super(new MarkupTextString(ManagedFont.DEFAULT_MEDIUM, 12));
        setClickthrough(true);
        setBorder(new EmptyBorder(0, 6, 8, 0));
    }

    @Override
    public ComponentController createController() {
        return new ComponentController() {
            @Override
            public void onFrame() {
                // An until of 0 means no timeout. clearText resets until to 0, so the clear runs
                // once, not every frame.
                if (until > 0 && until <= System.currentTimeMillis()) clearText();
            }
        };
    }

    /** Erases text in this component and clears the time out time. */
    public void clearText() {
        setText(null, null, 0);
    }

    /**
     * Sets the text in this component for the given time.
     * @param text The text to display.
     * @param color An optional color to override the default with.
     * @param duration The time that the text should be visible for, in milliseconds, or any non-positive number to set
     * 		an indefinite duration.
     */
    public void setText(String text, Color color, long duration) {
        if (text == null) {
            // Clearing empties the parts but leaves the colour override as it was.
            getText().setTextParts(new ArrayList<TextPart>(0));
            until = 0;
        } else {
            getText().setTextParts(TextPart.getText(text));
            getText().setColorOverride(color);
            // E.g. duration 2500 clears the text on the first frame at least 2500 ms later; zero
            // or negative keeps it shown until replaced or cleared.
            if (duration > 0) {
                until = System.currentTimeMillis() + duration;
            } else {
                until = 0;
            }
        }
    }
}
