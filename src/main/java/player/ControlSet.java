/*
 * Tracks which of a fixed set of named key bindings are currently held. It looks up each binding
 * by name and registers itself with the main window for each key. When a key event arrives, run
 * records the key in a list. Movement keys (indices 0–3) are pushed to the front, so only the most
 * recent movement counts. Other keys are appended and count while they are present anywhere in the
 * list. Each new entry is marked initial, and refreshInput drops an entry only once flushInitial
 * has cleared that mark and the key is no longer pressed. This way, a tap shorter than one poll is
 * still seen.
 */
package player;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import main.Main;

import settings.BindingSettings;

import ui.helpers.KeyAction;
import ui.helpers.KeyInput;

public class ControlSet extends KeyAction
{	
	private KeyInput[] inputs;

	/**
	 * These indices refer to positions in the name array passed to the constructor, so that array
	 * must list bindings in this order.
	 */
	public static final int KEY_UP = 0;
	public static final int KEY_DOWN = 1;
	public static final int KEY_LEFT = 2;
	public static final int KEY_RIGHT = 3;
	public static final int KEY_MODIFIER = 4;
	public static final int KEY_INV_PREV = 5;
	public static final int KEY_INV_NEXT = 6;

	/**
	 * All access to this list is synchronized on the instance, so key callbacks and queries don't
	 * interleave.
	 */
	private List<ActiveKey> activeInput;

	public ControlSet(String[] inputNames)
	{
		super(false);
		this.activeInput = new ArrayList<>(inputNames.length);

		this.inputs = new KeyInput[inputNames.length];
		for (int i = 0; i < inputNames.length; i++)
		{
			this.inputs[i] = BindingSettings.getBinding(inputNames[i]);
			Main.window.addDirectKeyInput(this.inputs[i], this);
		}
	}

	@Override
	public synchronized void run(KeyInput trigger)
	{
		for (int i = 0; i < this.inputs.length; i++)
		{
			// A repeated event for a key already listed adds another entry. Each entry is removed
			// on its own once the key is released.
			if (trigger.equals(this.inputs[i]))
			{
				// movement keys go to the front, the most recent one wins
				if (i < 4)
					this.activeInput.add(0, new ActiveKey(trigger));
				else
					this.activeInput.add(new ActiveKey(trigger));
			}
		}
	}

	public synchronized boolean isKeyActive(int key)
	{
		return key < 4 ? isMovementActive(key) : isModifierActive(key);
	}

	/**
	 * Only the first entry is checked. If a newer movement key is held, older held movement keys
	 * read as inactive.
	 */
	private synchronized boolean isMovementActive(int key)
	{
		if (this.activeInput.size() > 0)
		{
			ActiveKey ak = this.activeInput.get(0);
			if (ak.key.equals(this.inputs[key]))
			{
				return true;
			}
		}
		return false;
	}

	private synchronized boolean isModifierActive(int key)
	{
		if (this.activeInput.size() > 0)
		{
			for (ActiveKey ak : this.activeInput)
			{
				if (ak.key.equals(this.inputs[key]))
					return true;
			}
		}
		return false;
	}

	public synchronized void refreshInput()
	{
		Iterator<ActiveKey> it = this.activeInput.iterator();
		while (it.hasNext())
		{
			ActiveKey ak = it.next();
			// Entries still marked initial survive even if the key is already released.
			if ((!ak.isInitial) && (!ak.key.isPressed()))
				it.remove();
		}
	}

	public synchronized void flushInitial()
	{
		for (ActiveKey ak : this.activeInput)
			ak.isInitial = false;
	}

	private static class ActiveKey
	{
		private KeyInput key;
		private boolean isInitial;

		public ActiveKey(KeyInput key)
		{
			this.key = key;
			this.isInitial = true;
		}
	}
}
