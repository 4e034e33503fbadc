/*
 * Shows a menu screen that lists levels of one content type (browser, history, favourites or an
 * author's levels) in a sortable table beside a details panel, with page navigation only for the
 * browser listing. loadContents places the components and calls refreshContents, which shows the
 * loading animation, empties the list, requests the level set for the current sort key, direction
 * and page, and briefly disables the sort and navigation buttons. loadLevels then fills the list,
 * recomputes the page count and lays out the navigation panel. Selecting a row shows that level in
 * the details panel, and list input or Enter plays it. The sort state is shared with the
 * TableHeadingButton inner class, whose clicks change it and trigger a reload.
 */
package menu.content;

import engine.Language;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import main.Main;
import main.Statics;

import map.DataElement;
import map.Direction;
import map.MapMetaData;

import menu.MenuContents;
import menu.MenuUI;
import menu.ui.LevelDetailsPanel;
import menu.ui.LevelListComponent;
import menu.ui.MenuButton;

import net.LevelContentType;
import net.PlayerInfo;

import ui.components.ButtonComponent;
import ui.components.DisplayPanel;
import ui.components.ListComponent;
import ui.components.LoadingAnimationComponent;
import ui.components.ScrollComponent;
import ui.components.TextComponent;
import ui.components.TextInputComponent;
import ui.controller.TextInputController;
import ui.helpers.ColorFillStyle;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.SelectionListener;
import ui.image.DisplayImage;
import ui.image.ImageLibrary;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.TextPart;
import ui.text.parts.ImageTextPart;
import ui.text.parts.SimpleTextPart;

/**
 * Contains level fields, text specifics and a listener for the search tab.
 */
public class LevelSearchContents extends MenuContents{

	//Images
	public static final DisplayImage RATING_FULL = ImageLibrary.getImage("UIRatingFull");
	public static final DisplayImage RATING_HALF = ImageLibrary.getImage("UIRatingHalf");
	public static final DisplayImage RATING_EMPTY = ImageLibrary.getImage("UIRatingEmpty");
	public static final DisplayImage SORT_DESC = ImageLibrary.getImage("UISortDesc");
	public static final DisplayImage SORT_ASC = ImageLibrary.getImage("UISortAsc");
	
	/**
	 * Set by loadContents and returned by getOpenContents, so code outside the screen can reach
	 * the instance that was loaded last, for example to pass it results through loadLevels.
	 */
	private static LevelSearchContents openContents;
	
	/**
	 * Sum of all column widths, computed in the static block at the end of the class:
	 * 250+150+110+110+150+150 = 920.
	 */
	private static final int tableWidth;
	
	private LoadingAnimationComponent loading;
	private ListComponent levelList;
	private ScrollComponent scroll;
	private LevelDetailsPanel levelDetails;
	private ButtonComponent backButton;
	
	/**
	 * Current sort state sent with every request; it starts as release time with ascending false,
	 * so the first listing is descending.
	 */
	private DataElement sortingBy;
	private boolean ascending;
	/**
	 * Zero-based page index; the page field shows it plus one. pageCount is only known after
	 * loadLevels.
	 */
	private int currentPage;
	private int pageCount;
	
	private LevelContentType content;
	private String authorName;
	
	public LevelSearchContents(LevelContentType content){
		
		this.content = content;
		
		DisplayPanel scrollingPanel = new DisplayPanel();
		// The inner panel is a fixed 1000 pixels high; the heading buttons take the top 26 pixels
		// and the list fills the rest.
		scrollingPanel.setBounds(0, 0, tableWidth + 10, 1000);
		
		scroll = new ScrollComponent(scrollingPanel, false);
		scroll.setBorder(MenuUI.MENU_BORDER);
		scroll.setFillStyle(MenuUI.MENU_FILL_STYLE);
		
		sortButtons = new TableHeadingButton[TableHeading.values().length];
		int start = 5;
		// Heading buttons are placed left to right from x = 5, each as wide as its column, so they
		// line up with the row cells.
		for(int i = 0; i < sortButtons.length; i++){
			TableHeading td = TableHeading.values()[i];
			scrollingPanel.add(sortButtons[i] = new TableHeadingButton(td), start, 5, td.width, 21);
			
			if(content != LevelContentType.BROWSER) sortButtons[i].setDisabled(true);
			
			start += td.width;
		}
		
		levelList = new ListComponent(new ArrayList<LevelListComponent>(0), true);
		levelList.addSelectionListener(new SelectionListener(){
			@Override
			public void selectionChanged(int selectedIndex, Object source) {
				// An index of -1 means nothing is selected, so the details panel keeps its current
				// level.
				if(selectedIndex != -1)
					updateDetails(((LevelListComponent)levelList.getSelectedElement()).getData());
			}
		});
		// The listener reads levelDetails only when an event fires, after the constructor has
		// assigned it below.
		levelList.addInputListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				levelDetails.play();
			}
		});
		
		levelDetails = new LevelDetailsPanel(this, content == LevelContentType.FAVOURITES);
		scrollingPanel.add(levelList, 0, 26, tableWidth + 10, scrollingPanel.getHeight() - 26);
		
		sortingBy = DataElement.RELEASE_TIME;
		
		loading = new LoadingAnimationComponent();
		
		backButton = new ButtonComponent(null, MenuUI.BACK_BUTTON_STYLE);
		backButton.addInputListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				MenuUI.loadMenu(MainMenuContents.getContents());
			}
		});
		
		// The navigation widgets are built only for the browser; for other content types those
		// fields stay null, and refreshContents, processDirectionalKey and loadLevels check for
		// that.
		if(content != LevelContentType.BROWSER) return;
		
		navigationPanel = new DisplayPanel();
		navigationPanel.setFillStyle(MenuUI.MENU_FILL_STYLE);
		navigationPanel.setBorder(MenuUI.MENU_BORDER);
		
		navigationNext = new ButtonComponent(">", ManagedFont.DEFAULT_SMALL_BOLD, 18, MenuButton.STYLE);
		navigationNext.addInputListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				// Stepping is limited to the range 0 to pageCount - 1, so nothing is requested
				// before pageCount is known.
				if(currentPage < pageCount - 1){
					currentPage++;
					refreshContents();
				}
			}
		});
		
		navigationPrev = new ButtonComponent("<", ManagedFont.DEFAULT_SMALL_BOLD, 18, MenuButton.STYLE);
		navigationPrev.addInputListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				if(currentPage > 0){
					currentPage--;
					refreshContents();
				}
			}
		});
		
		navigationRandom = new ButtonComponent("Random", ManagedFont.DEFAULT_SMALL_BOLD, 18, MenuButton.STYLE);
		navigationRandom.addInputListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				// Random.nextInt throws for a bound of zero or less, so the bound is at least 1.
				currentPage = Main.random.nextInt(Math.max(pageCount, 1)); // no pages: the first
				refreshContents();
			}
		});
		
		navigationPage = new TextInputComponent(ManagedFont.DEFAULT_SMALL_BOLD);
		navigationPage.setCharacterFilter(TextInputController.CharacterFilter.NUMERIC);
		navigationPage.setEscapeClearing(false);
		navigationPage.setFillStyle(new ColorFillStyle(Color.GRAY));
		navigationPage.addInputListener(new InputListener(){
			@Override
			public void inputPerformed(InputEvent event) {
				// Random being disabled means a request is still in its lockout, so submits are
				// ignored then. The typed number is one-based: with pageCount 4, "3" loads index
				// 2, while "7" or an empty entry puts the current page back into the field.
				if(event.getType() == InputEvent.InputType.SUBMIT && !navigationRandom.isDisabled()){
					int newPage = 0;
					try{
						newPage = Integer.parseInt(navigationPage.getText());
					}catch(NumberFormatException e){}
					
					if(newPage > 0 && newPage <= pageCount){
						currentPage = newPage - 1;
						refreshContents();
					}else
						navigationPage.setText(Integer.toString(currentPage + 1));
				}
			}
		});
		
		navigationPageHeader = new TextComponent(new MarkupTextString(
			ManagedFont.DEFAULT_SMALL_BOLD, 10, new SimpleTextPart(Language.getString(":UIPage"))));
		navigationPageCount = new TextComponent(new MarkupTextString(
			ManagedFont.DEFAULT_SMALL_BOLD, 10, new SimpleTextPart("")));
	}
	
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	@Override
	public void loadContents() {
		
		openContents = this;
		
		// Table and details panel sit side by side; the details panel gets a height of 0 here.
		parentPanel.add(scroll, 20, 50, 500, 360);
		parentPanel.add(levelDetails, 540, 50, 240, 0);
		
		String title = null;
		switch(content){
		case BROWSER:
			title = Language.getString(":UILevelListing");
			break;
		case HISTORY:
			title = Language.getString(":UIRecentlyPlayed");
			break;
		case FAVOURITES:
			title = Language.getString(":UIFavourites");
			break;
		case AUTHOR:
			// setAuthorName must have been called before loading an author listing, or the title
			// is formatted with null.
			title = String.format(Language.getString(":UILevelsByAuthor"), authorName);
			break;
		}
		
		parentPanel.add(new TextComponent(new MarkupTextString(
			ManagedFont.DEFAULT_MEDIUM, 18, new SimpleTextPart(title))), 20, 20, 500, 24);
		
		parentPanel.add(loading);
		// Centres the 32-by-32 spinner over the scroll area.
		loading.setBounds(scroll.getXTop() + (scroll.getWidth() - 32) / 2,
			scroll.getYTop() + (scroll.getHeight() - 32) / 2, 32, 32);
		
		parentPanel.add(backButton, parentPanel.getWidth() - 55, parentPanel.getHeight() - 30, 50, 25);
		
		refreshContents();
	}

	@Override
	public void processEnter() {
		levelDetails.play();
	}

	@Override
	public void processDirectionalKey(Direction dirKey) {
		// Up and down move the list selection; east fires Next and any other horizontal key fires
		// Prev, and only if that button exists and is enabled.
		if(dirKey.getY() != 0)
			levelList.moveSelection(dirKey);
		else{
			ButtonComponent button = dirKey == Direction.EAST ? navigationNext : navigationPrev;
			// Navigation buttons only exist in the browser listing
			if(button != null && !button.isDisabled()) button.fireButton();
		}
	}

	@Override
	public boolean processEscape() {
		MenuUI.loadMenu(MainMenuContents.getContents());
		return true;
	}

	@Override
	public void unloadContents() {}
	
	private void refreshContents(){
		// The spinner is added again on each refresh; loadLevels removes it once the levels are
		// shown.
		parentPanel.add(loading);
		levelList.setVisuals(new ArrayList<LevelListComponent>(0));
		PlayerInfo.requestLevelSet(content, authorName, sortingBy, ascending, currentPage);
		
		// All sort and navigation buttons get the same 1500 timeout, which blocks repeated
		// requests while one is pending.
		for(TableHeadingButton thb : sortButtons) thb.disable(1500);
		if(navigationNext != null){
			navigationNext.disable(1500);
			navigationPrev.disable(1500);
			navigationRandom.disable(1500);
		}
	}
	
	public void loadLevels(MapMetaData[] maps, int numLevels){
		// Rounds up, so 45 levels at 20 per page gives 3 pages, and 0 levels gives 0 pages.
		pageCount = (int)Math.ceil(numLevels / (double)Statics.LEVELS_PER_PAGE);
		
		loading.remove();
		
		List<LevelListComponent> visuals = new ArrayList<LevelListComponent>(maps.length);
		for(int i = 0; i < maps.length; i++) visuals.add(new LevelListComponent(maps[i]));
		
		levelList.setVisuals(visuals);
		
		// Non-browser screens have no navigation, so they stop once the list is filled.
		if(navigationPrev == null) return;
		
		navigationPage.setText(Integer.toString(currentPage + 1));
		
		navigationPageCount.getText().setTextPartData(0,
			Language.getString(":UIOf") + " " + pageCount);
		// Limits the page field to the range 1 to pageCount.
		navigationPage.setStringFilter(new TextInputController.NumberFilter(1L, pageCount));
		
		// Lays the row out left to right, adding each width plus a gap. With a 30-wide header and
		// a 25-wide count, xStart goes 10, 35, 70, 110, 140 and ends at 160. The panel is then 170
		// wide, and Random sits at x = 50, centred beneath the row.
		int yStart = 10;
		int xStart = 10;
		
		navigationPanel.add(navigationPrev, xStart, yStart, 20, 20);
		xStart += 25;
		navigationPanel.add(navigationPageHeader, xStart, yStart, 0, 20);
		xStart += navigationPageHeader.getWidth() + 5;
		navigationPanel.add(navigationPage, xStart, yStart, 35, 20);
		xStart += 40;
		navigationPanel.add(navigationPageCount, xStart, yStart, 0, 20);
		xStart += navigationPageCount.getWidth() + 5;
		navigationPanel.add(navigationNext, xStart, yStart, 20, 20);
		xStart += 20;
		
		navigationPanel.add(navigationRandom, (xStart + 10 - 70) / 2, yStart + 30, 70, 20);
		
		// The navigation panel is centred horizontally under the scroll area, 20 pixels below it.
		parentPanel.add(navigationPanel,
			scroll.getXTop() + (scroll.getWidth() - xStart - 10) / 2,
			scroll.getYTop() + scroll.getHeight() + 20, xStart + 10, 70);
		
		// Clamps currentPage to the valid range and enables only the useful arrows; with 0 pages
		// the index becomes 0 and both arrows are disabled.
		if(currentPage <= 0){
			currentPage = 0;
			navigationPrev.setDisabled(true);
		}else
			navigationPrev.setDisabled(false);
		
		if(currentPage >= pageCount - 1){
			currentPage = Math.max(pageCount - 1, 0);
			navigationNext.setDisabled(true);
		}else
			navigationNext.setDisabled(false);
	}
	
	/**
	 * Matches by object identity, removes only the first matching row and stops; if nothing
	 * matches, the list is left unchanged.
	 */
	public void removeLevel(MapMetaData level){
		for(int i = 0; i < levelList.getVisuals().size(); i++)
			if(((LevelListComponent)levelList.getVisuals().get(i)).getData() == level){
				levelList.getVisuals().remove(i);
				return;
			}
	}
	
	private void updateDetails(MapMetaData mapMetaData) {
		levelDetails.setContainedLevel(mapMetaData);
	}
	
	public static LevelSearchContents getOpenContents(){
		return openContents;
	}
	
	//Contained classes
	public enum TableHeading{
		/**
		 * Columns appear in declaration order. The boolean is the sort direction used when a
		 * column is first picked; names read best A to Z, numbers and times highest first.
		 */
		LEVEL_NAME(250, ":UILevelName", DataElement.NAME, true){
			@Override
			public List<TextPart> getText(MapMetaData info) {
				return text(info.getMapName());
			}
		},
		AUTHOR(150, ":UIAuthor", DataElement.AUTHOR, true){
			@Override
			public List<TextPart> getText(MapMetaData info) {
				return text(info.getAuthor());
			}
		},
		FUN_RATING(110, ":UIFunRating", DataElement.FUN_RATING, false){
			@Override
			public List<TextPart> getText(MapMetaData info) {
				return rating(info.getFunRating());
			}
		},
		DIFF_RATING(110, ":UIDiffRating", DataElement.DIFF_RATING, false){
			@Override
			public List<TextPart> getText(MapMetaData info) {
				return rating(info.getDiffRating());
			}
		},
		HITS(150, ":UIHitsCount", DataElement.TIMES_PLAYED, false){
			@Override
			public List<TextPart> getText(MapMetaData info) {
				return text(info.getTimesPlayed());
			}
		},
		UPDATED(150, ":UILastUpdated", DataElement.UPDATE_TIME, false){
			@Override
			public List<TextPart> getText(MapMetaData info) {
				// Elapsed milliseconds become whole hours (3600000 ms each), then days, 30-day
				// months and 12-month years, dividing time in place as it goes. For 50 hours, time
				// is 50, then 50/24 = 2, so key 5 is formatted with 2.
				long diff = System.currentTimeMillis() - info.getInfo().getLong(DataElement.UPDATE_TIME);
				int time;
				String text;
				if((time = (int)(diff / 3600000)) == 0)
					text = ":UIUpdateTime1";
				else if(time == 1)
					text = ":UIUpdateTime2";
				else if(time < 24)
					text = ":UIUpdateTime3";
				else if((time /= 24) == 1)
					text = ":UIUpdateTime4";
				else if(time < 30)
					text = ":UIUpdateTime5";
				else if((time /= 30) == 1)
					text = ":UIUpdateTime6";
				else if(time < 12)
					text = ":UIUpdateTime7";
				else if((time /= 12) == 1)
					text = ":UIUpdateTime8";
				else
					text = ":UIUpdateTime9";
				
				return text(String.format(Language.getString(text), time));
			}
		};
		
		private int width;
		private String displayName;
		private DataElement element;
		private boolean defaultAscending;
		
		TableHeading(int width, String displayName, DataElement element, boolean defaultAscending){
			this.width = width;
			this.displayName = displayName;
			this.element = element;
			this.defaultAscending = defaultAscending;
		}
		
		public abstract List<TextPart> getText(MapMetaData info);
		
		public DataElement getElement() {
			return element;
		}
		
		public int getWidth() {
			return width;
		}
		
		/**
		 * The rating is in half-star units, up to 10, spread over five icons that each take 2
		 * units. For 7 the remaining value goes 7, 5, 3, 1, -1, which draws three full icons, one
		 * half icon and one empty icon.
		 */
		private static List<TextPart> rating(int rating){
			List<TextPart> returned = new ArrayList<TextPart>(5);
			for(int i = 0; i < 5; rating -= 2, i++){
				DisplayImage image;
				if(rating >= 2)
					image = RATING_FULL;
				else if(rating == 1)
					image = RATING_HALF;
				else
					image = RATING_EMPTY;
				
				returned.add(new ImageTextPart(image.getImage(null)));
			}
			return returned;
		}
		
		/**
		 * Wraps any value's toString in a single text part; a null value throws
		 * NullPointerException.
		 */
		private static List<TextPart> text(Object contents){
			List<TextPart> returned = new ArrayList<TextPart>(1);
			returned.add(new SimpleTextPart(contents.toString()));
			return returned;
		}
	}
	
	public class TableHeadingButton extends ButtonComponent{
		
		private TableHeading heading;
		
		public TableHeadingButton(TableHeading td) {
			super(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 18,
				new SimpleTextPart(Language.getString(td.displayName))), MenuButton.STYLE);
			heading = td;
			
			addInputListener(new InputListener(){
				@Override
				public void inputPerformed(InputEvent event) {
					// Clicking the active column flips the direction; clicking another column uses
					// that column's default direction. The order matters, because sortingBy must
					// still hold the old key when it is compared.
					ascending = sortingBy == TableHeadingButton.this.heading.element ? ! ascending : TableHeadingButton.this.heading.defaultAscending;
					sortingBy = TableHeadingButton.this.heading.element;
					refreshContents();
				}
			});
		}

		@Override
		public void drawFull(Graphics2D g) {
			super.drawFull(g);
			
			// Only the active column draws an arrow, 5 pixels from its right edge and centred
			// vertically, showing the current direction.
			if(sortingBy == heading.element){
				BufferedImage toDraw = (ascending ? SORT_ASC : SORT_DESC).getImage(null);
				g.drawImage(toDraw, getXTop() + getWidth() - toDraw.getWidth() - 5,
					getYTop() + (getHeight() - toDraw.getHeight()) / 2, null);
			}
		}
	}
	
	//Size
	static{
		// Runs after the image constants above and loads the enum to add up its column widths; the
		// constructor uses the total to size the table.
		int width = 0;
		for(TableHeading td : TableHeading.values()) width += td.width;
		tableWidth = width;
	}
	
	//Buttons etc
	private TableHeadingButton[] sortButtons;
	
	/**
	 * Navigation widgets, which stay null unless the content type is the browser.
	 */
	private DisplayPanel navigationPanel;
	private ButtonComponent navigationPrev;
	private ButtonComponent navigationNext;
	private ButtonComponent navigationRandom;
	private TextInputComponent navigationPage;
	private TextComponent navigationPageHeader;
	private TextComponent navigationPageCount;
}
