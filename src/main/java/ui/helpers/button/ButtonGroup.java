/*
 * Keeps a group of toggle buttons exclusive by listening to their input. Turning one on turns off
 * the others that are on, and turning a button off toggles it back. Once one is on, the group
 * keeps one selected.
 */
package ui.helpers.button;

import java.util.ArrayList;
import java.util.List;

import ui.components.ToggleButtonComponent;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;

public class ButtonGroup implements InputListener {
	private List<ToggleButtonComponent> containedButtons = new ArrayList<ToggleButtonComponent>();
	
	public void addToggleButton(ToggleButtonComponent tbc) {
		containedButtons.add(tbc);
		tbc.addInputListener(this);
		// The first button added is toggled if it is off, so the group starts with a selection.
		if(containedButtons.size() == 1)
			if(!tbc.getToggleState())
				tbc.toggle(false);
	}

	public void inputPerformed(InputEvent event) {
		ToggleButtonComponent toggled = (ToggleButtonComponent)event.getSource();
		if(toggled.getToggleState()) {
			for(ToggleButtonComponent other : containedButtons) {
				if(other != toggled)
					if(other.getToggleState())
						other.toggle(false);
			}
		} else
			toggled.toggle(false);
	}
	
	/**
	 * Returns the first button that is on, or null if the group is empty.
	 */
	public ToggleButtonComponent getSelected() {
		for(ToggleButtonComponent tbc : containedButtons)
			if(tbc.getToggleState())
				return tbc;
		return null;
	}
	
	

}
