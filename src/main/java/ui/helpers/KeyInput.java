/*
 * Describes a key binding as an AWT virtual key code plus a bitmask of the SHIFT, CTRL and ALT
 * down masks, with equality and hashing based on both. It converts to and from a text form: a
 * KeyEvent VK_ constant name without its prefix, optionally followed by spaces and the letters S,
 * C and A. The name is resolved by reflection over KeyEvent's public fields. isPressed checks the
 * live key state through Main.window.
 */
package ui.helpers;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import main.Main;

public class KeyInput {
	
	private String keyName;
	
	private int key;
	
	private int modifiers;
	
	public KeyInput(int key, int modifiers){
		this.key = key;
		this.modifiers = modifiers;
	}
	
	public KeyInput(int key, boolean shift, boolean ctrl, boolean alt){
		// The three masks are separate bits, so adding them gives the same result as a bitwise OR.
		this(key, (shift ? KeyEvent.SHIFT_DOWN_MASK : 0) + 
				(ctrl ? KeyEvent.CTRL_DOWN_MASK : 0) + 
				(alt ? KeyEvent.ALT_DOWN_MASK : 0));
	}
	
	@Override
	public boolean equals(Object other){
		if (other instanceof KeyInput){
			KeyInput ki = (KeyInput) other;
			if (ki.modifiers == modifiers && ki.key == key)
				return true;
			else return false;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode(){
		// Combines the same two fields that equals compares, so equal inputs always hash equally.
		return key + modifiers * 13;
	}
	
	public int getKey(){
		return key;
	}
	
	public int getModifiers(){
		return modifiers;
	}
	
	public boolean isShift(){
		return isModifier(KeyEvent.SHIFT_DOWN_MASK);
	}
	
	public boolean isControl(){
		return isModifier(KeyEvent.CTRL_DOWN_MASK);
	}
	
	public boolean isAlt(){
		return isModifier(KeyEvent.ALT_DOWN_MASK);
	}
	
	public boolean isModifier(int mod){
		// True if any bit of mod is set. For a combined mask, this means any one of its modifiers
		// counts.
		if ((modifiers & mod) > 0)
			return true;
		return false;
	}
	
	public String getKeyName(){
		return keyName;
	}
	
	public static KeyInput createKeyInput(String name, String data){
		KeyInput returned = createKeyInput(data);
		if (returned != null)
			returned.keyName = name;
		return returned;
	}
	
	public static KeyInput createKeyInput(String data){
		if (data == null)
			return null;
		
		// For example, "F5 CS" looks up VK_F5 with ctrl and shift set. Letters other than S, C and
		// A are ignored.
		String[] parts = data.split(" +");
		try {
			// An unknown key name makes getField throw. The exception is caught below, its stack
			// trace is printed, and null is returned.
			int key = KeyEvent.class.getField("VK_" + parts[0]).getInt(null);
			boolean shift = false;
			boolean ctrl = false;
			boolean alt = false;
			if (parts.length > 1){
				for (int i = 0; i < parts[1].length(); i++){
					switch (parts[1].charAt(i)){
					case 'S':
						shift = true;
						break;
					case 'C':
						ctrl = true;
						break;
					case 'A':
						alt = true;
						break;
					}
				}
			}
			return new KeyInput(key, shift, ctrl, alt);
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public static String createInputString(KeyInput input){
		StringBuilder str = new StringBuilder();
		try {
			// The first VK_ field whose value matches the key supplies the name. If none matches,
			// no key name is written.
			for (Field f : KeyEvent.class.getFields()){
				if (f.getName().startsWith("VK_") && f.getInt(null) == input.getKey()) {
					str.append(f.getName().substring(3));
					break;
				}
			}
		} catch(Exception e){
			
		}
		// The space is added only when there are modifiers, and the letters follow in S, C, A
		// order, which createKeyInput parses back.
		if (input.getModifiers() != 0)
			str.append(' ');
		if (input.isShift())
			str.append('S');
		if (input.isControl())
			str.append('C');
		if (input.isAlt())
			str.append('A');
		return str.toString();
	}
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append('[');
		if (isControl())
			builder.append("Control+");
		if (isAlt())
			builder.append("Alt+");
		if (isShift())
			builder.append("Shift+");
		builder.append(KeyEvent.getKeyText(key));
		builder.append(']');
		return builder.toString();
	}
	
	public void updateKey(int key, boolean shift, boolean control, boolean alt) {
		this.key = key;
		this.modifiers = (shift ? KeyEvent.SHIFT_DOWN_MASK : 0) + 
						(control ? KeyEvent.CTRL_DOWN_MASK : 0) +
						(alt ? KeyEvent.ALT_DOWN_MASK : 0);
	}
	
	/**
	 * Only the required modifiers are checked. Holding an extra one, such as Shift on a Ctrl
	 * binding, still counts as pressed.
	 */
	public boolean isPressed(){
		if (Main.window.isKeyDown(key) && 
				(!isShift() || Main.window.isShiftDown()) &&
				(!isControl() || Main.window.isControlDown()) && 
				(!isAlt() || Main.window.isAltDown()))
			return true;
		return false;
	}
}
