/*
 * Menu button that calls back() on its content parent when activated.
 */
package menu.ui;

import engine.Language;

public class BackButton extends MenuButton
{
	public BackButton()
	{
		super(Language.getString(":UIBack"), false, (Runnable)null);
	}

	@Override
	protected void doAction()
	{
		getContentParent().back();
	}
}
