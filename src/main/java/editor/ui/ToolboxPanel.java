/*
 * Builds the editor's scrollable sidebar of collapsible tool sections. Each section has a toggle
 * header above a fixed-width grid of square tool buttons, three columns wide. loadContents fills
 * one section per block category from the block definitions the editor may use, then adds fixed
 * sections of editing, map and global tools, and opens the first section. Clicking a grid button
 * goes through inputPerformed, which either passes a block to an active block selector, makes a
 * painted tool current, or runs a one-shot action. The shared scroll offset drawStart shifts
 * drawing and hit-testing together, and the arrow keys move selectedButton among headers and grid
 * cells.
 */
package editor.ui;

import blocks.BlockCategory;
import blocks.GameBlock;
import blocks.definition.BlockDefinition;

import editor.EditorUI;
import editor.tools.BlockTool;
import editor.tools.CopyTool;
import editor.tools.CutsceneCameraTool;
import editor.tools.DeleteSelectionTool;
import editor.tools.DeselectTool;
import editor.tools.EditBlockTool;
import editor.tools.EditBoundsTool;
import editor.tools.EditInventoryTool;
import editor.tools.EditObjectivesTool;
import editor.tools.EditorTool;
import editor.tools.ExitTool;
import editor.tools.FillSelectionTool;
import editor.tools.LoadTool;
import editor.tools.PasteTool;
import editor.tools.PlaytestTool;
import editor.tools.RedoTool;
import editor.tools.SaveTool;
import editor.tools.SelectAllTool;
import editor.tools.UndoTool;

import engine.Language;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import main.Main;
import main.Statics;

import map.Direction;

import menu.ui.MenuButton;

import ui.DisplayComponent;
import ui.components.ButtonComponent;
import ui.components.DisplayPanel;
import ui.components.ToggleButtonComponent;
import ui.controller.ComponentController;
import ui.helpers.ColorFillStyle;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.LineBorder;
import ui.helpers.TooltipComponent;
import ui.helpers.button.BlockButtonStyle;
import ui.helpers.button.ButtonStyle;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.TextPart;
import ui.text.parts.SimpleTextPart;

/**
 * Editor toolbox panel that contains all the individual tools. It will contain
 * a number of ToolContainer parts that display the different categories of
 * tools. All the ToolButtonComponents will be the same size and in a grid.
 */
public class ToolboxPanel extends DisplayPanel implements InputListener {
	public static final int MARGIN = 12;
	public static final int PADDING = 16;
	public static final int TOOL_BUTTON_BORDER = 4;
	public static final int TOOL_BUTTON_SIZE = Statics.SCREEN_TILE_SIZE + 8;
	private static final int NUM_COLUMNS = 3;
	private static final int TOOLBOX_BUTTON_HEIGHT = 24;
	
	public static final int SIDE_BORDER_WIDTH = 3;
	/**
	 * Three button columns plus padding on both sides plus three gaps of MARGIN minus
	 * TOOL_BUTTON_BORDER; with tile size S this is 3(S+8) + 32 + 24 = 3S + 80.
	 */
	public static final int WIDTH = TOOL_BUTTON_SIZE * NUM_COLUMNS + 2 * PADDING + 3 * (MARGIN - TOOL_BUTTON_BORDER);
	
	/**
	 * Current painted tool; loadContents sets it to the first block tool the editor may use, even
	 * when that block's category section is not shown.
	 */
	private EditorTool selectedTool;
	private List<ToolContainer> containers;
	/**
	 * Pixels scrolled down; justifyOffset keeps it between 0 and contentHeight minus the panel
	 * height, or at 0 when everything fits.
	 */
	private int drawStart;
	private int contentHeight;
	/**
	 * Keyboard focus, either a section header (ToggleButtonComponent) or a grid
	 * ToolButtonComponent; the first grid button added anywhere sets it.
	 */
	private ButtonComponent selectedButton;
	
	public ToolboxPanel() {
		containers = new ArrayList<>();
		setFillStyle(new ColorFillStyle(Color.DARK_GRAY));
		setBorder(new LineBorder(SIDE_BORDER_WIDTH, Color.WHITE, 8));
	}
	
	@Override
	protected boolean isScrollable() {
		return true;
	}
	
	@Override
	public synchronized DisplayComponent getComponentAt(int x, int y) {
		// Maps a point in view coordinates to content coordinates, matching the translate in
		// drawFull.
		return super.getComponentAt(x, y + drawStart);
	}
	
	@Override
	public int getYOffset(DisplayComponent child) {
		// Reports child positions relative to the visible, scrolled area.
		return super.getYOffset(child) - drawStart;
	}
	
	@Override
	public ComponentController createController() {
		return new ComponentController() {
			@Override
			public boolean onKeyPressed(int key) {
				Direction move = null;
				for (Direction d : Direction.STRAIGHT_VALUES) {
					if (key == d.getCorrespondingKey()) {
						move = d;
						break;
					}
				}
				if (move != null) {
					// A grid button in a closed section cannot move within its grid, so the else
					// branch sends focus to that section's header.
					if (selectedButton instanceof ToggleButtonComponent || ((ToolContainer)selectedButton.getParent().getParent()).isOpen()) {
						if (selectedButton instanceof ToggleButtonComponent && (move == Direction.NORTH || move == Direction.SOUTH)) {
							ToolContainer selectedContainer = (ToolContainer)selectedButton.getParent();
							int idx = containers.indexOf(selectedContainer);
							// From a header, south enters its own open grid at the first button;
							// north lands on the last button of an open previous section, or on
							// the previous header; otherwise south goes to the next header. East
							// and west do nothing here.
							if (selectedContainer.isOpen() && move == Direction.SOUTH) selectedButton = (ButtonComponent)selectedContainer.contents.getComponents().get(0);
							else if (idx > 0 && containers.get(idx - 1).isOpen() && move == Direction.NORTH) selectedButton = (ButtonComponent)containers.get(idx - 1).contents.getComponents().get(containers.get(idx - 1).contents.getComponents().size() - 1);
							else if (idx > 0 && move == Direction.NORTH) selectedButton = containers.get(idx - 1).headerButton;
							else if (idx < containers.size() - 1 && move == Direction.SOUTH) selectedButton = containers.get(idx + 1).headerButton;
						} else if (selectedButton instanceof ToolButtonComponent) {
							// At a grid edge, north goes to the section's own header and south to
							// the next section's header; east and west stop.
							ToolButtonComponent neighbor = ((ToolButtonComponent)selectedButton).getNeighbor(move);
							if (neighbor != null) {
								selectedButton = neighbor;
							} else {
								int idx = containers.indexOf(selectedButton.getParent().getParent());
								if (move == Direction.NORTH) {
									selectedButton = containers.get(idx).headerButton;
								} else if (move == Direction.SOUTH && idx < containers.size() - 1) {
									selectedButton = containers.get(idx + 1).headerButton;
								}
							}
						}
					} else {
						selectedButton = ((ToolContainer)selectedButton.getParent().getParent()).headerButton;
					}
					// After any move, scrolls so the new focus is visible before the tooltip is
					// attached to it.
					justifySelection();
					Main.window.setTooltipBackup(selectedButton);
					return true;
				}
				if (key == KeyEvent.VK_SPACE || key == KeyEvent.VK_ENTER) {
					// Returning false while an alert is shown leaves the key unhandled here.
					if (Main.window.isAlertActive()) return false;
					// Space or Enter opens or closes a header, or fires a grid button as if it
					// were clicked.
					if (selectedButton instanceof ToggleButtonComponent) ((ToggleButtonComponent)selectedButton).toggle(true);
					else if (selectedButton instanceof ToolButtonComponent) selectedButton.fireButton();
					return true;
				}
				return false;
			}
	
			@Override
			public void onMouseWheel(int amount) {
				// Each wheel step scrolls 15 pixels; for example, amount 2 adds 30, and the result
				// is clamped.
				drawStart += amount * 15;
				justifyOffset();
			};
		};
	}
	
	@Override
	public void loadContents() {
		// One slot per category, indexed by ordinal; the DEV slot stays null outside dev mode, so
		// its blocks are skipped at the check further down.
		ToolContainer[] categoryContainers = new ToolContainer[BlockCategory.values().length];
		for (int i = 0; i < categoryContainers.length; i ++) {
			if (Main.devMode || BlockCategory.values()[i] != BlockCategory.DEV) categoryContainers[i] = new ToolContainer(BlockCategory.values()[i].toString());
		}
		
		for (BlockDefinition bd : BlockDefinition.getBlockDefinitions().values()) {
			if (bd.isEditorAvailable()) { 
				BlockTool newTool = new BlockTool(bd);
				if (selectedTool == null) {
					selectedTool = newTool;
					selectedTool.showCursor();
				}
				if (categoryContainers[bd.getCategory().ordinal()] != null) categoryContainers[bd.getCategory().ordinal()].addTool(newTool);
			}
		}
		
		for (ToolContainer tc : categoryContainers) {
			// Keeps only sections that received at least one tool, in category ordinal order.
			if (tc != null && tc.toolIndex > 0) containers.add(tc);
		}
		
		ToolContainer tools = new ToolContainer(Language.getString(":UIEditorTools"));

		tools.addTool(new EditBlockTool());
		tools.addTool(new UndoTool());
		tools.addTool(new RedoTool());
		tools.addTool(new SelectAllTool());
		tools.addTool(new FillSelectionTool());
		tools.addTool(new DeleteSelectionTool());
		tools.addTool(new CopyTool());
		tools.addTool(new PasteTool());
		tools.addTool(new DeselectTool());
		if (Main.devMode) tools.addTool(new CutsceneCameraTool());
		
		containers.add(tools);
		
		tools = new ToolContainer(Language.getString(":UIMapTools"));
		
		tools.addTool(new EditObjectivesTool());
		tools.addTool(new EditInventoryTool());
		tools.addTool(new EditBoundsTool());
		
		containers.add(tools);
		
		tools = new ToolContainer(Language.getString(":UIGlobalTools"));
		
		tools.addTool(new PlaytestTool());
		tools.addTool(new SaveTool());
		// LoadTool is left out when the editor is online.
		if (!EditorUI.openUI.isOnline()) tools.addTool(new LoadTool());
		tools.addTool(new ExitTool());
		
		containers.add(tools);
		
		// Opens the first section, whose header listener lays it out; the following
		// updateLayout(null) then stacks every section.
		containers.get(0).toggle();
		updateLayout(null);
	}

	public EditorTool getSelectedTool() {
		return selectedTool;
	}
	
	public ButtonComponent getSelectedButton() {
		return selectedButton;
	}
	
	@Override
	public void inputPerformed(InputEvent event) {
		// The cast holds because only ToolButtonComponent registers this panel as its listener.
		EditorTool selection = ((ToolButtonComponent)event.getSource()).tool;
		
		// While a block selector is active, a block tool supplies its block and any other tool
		// cancels the selector without running.
		if (EditorUI.isBlockSelectionActive()) {
			if (selection instanceof BlockTool) {
				EditorUI.blockSelected(GameBlock.getBlock(((BlockTool)selection).getBlock()));
			} else
				EditorUI.cancelSelector();
		} else {
			// Painted tools become current without running, and they show their cursor only when
			// the map window is not visible; other tools act at once and leave selectedTool
			// unchanged.
			if (selection.isPaintedTool()) {
				selectedTool = selection;
				if (!Main.window.isWindowVisible(EditorMapComponent.openWindow)) selectedTool.showCursor();
			} else {
				selection.performAction();
			}
		}
	}
	
	/**
	 * Stacks the sections top to bottom. When focus is given, scrolls down just enough to show its
	 * bottom edge: with a view 400 high and sections 30, 200 and 300 high, focusing the third
	 * raises drawStart to at least 130.
	 */
	private void updateLayout(ToolContainer focus) {
		clear();
		int height = getHeight();
		contentHeight = 0;
		for (ToolContainer tc : containers) {
			tc.setYTop(contentHeight);
			contentHeight += tc.getHeight();
			add(tc);
			if (tc == focus && drawStart < contentHeight - height) drawStart = contentHeight - height;
		}
		justifyOffset();
	}
	
	private void justifyOffset() {
		int height = getHeight();
		if (contentHeight < height) {
			drawStart = 0;
		} else {
			// Example: contentHeight 530 and height 400 clamp drawStart 200 to 130, and -20 to 0.
			drawStart = Math.max(0, Math.min(drawStart, contentHeight - height));
		}
	}
	
	private void justifySelection() {
		// A negative position lies above the view, so the panel scrolls up by that amount; a
		// button past the bottom is scrolled up just until its lower edge fits. The result is not
		// clamped here.
		int startY = selectedButton.getAbsoluteYTop();
		if (startY < 0) {
			drawStart += startY;
		} else if (startY + selectedButton.getHeight() > getHeight()) {
			drawStart += startY + selectedButton.getHeight() - getHeight();
		}
	}
	
	@Override
	public synchronized void drawFull(Graphics2D g) {
		// Shifts drawing by the scroll offset, then restores the transform so later painting is
		// not shifted.
		g.translate(0, -drawStart);
		super.drawFull(g);
		g.translate(0, drawStart);
	}
	
	/**
	 * A section: a full-width toggle header with a tool grid that is attached only while the
	 * header is on.
	 */
	private class ToolContainer extends DisplayPanel {
		private ToggleButtonComponent headerButton;
		private ToolContainerBody contents;
		private int toolIndex;
		
		public ToolContainer(String label) {
			headerButton = new ToggleButtonComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 18, new SimpleTextPart(label)), new BlockButtonStyle((BlockButtonStyle)MenuButton.STYLE) {
				@Override
				public void renderIdle(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
					super.renderIdle(g, x, y, w, h, but);
					renderBorder(g, x, y, w, h, but);
				};
				
				@Override
				public void renderHighlighted(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
					super.renderHighlighted(g, x, y, w, h, but);
					renderBorder(g, x, y, w, h, but);
				}
				
				@Override
				public void renderPressed(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
					super.renderPressed(g, x, y, w, h, but);
					renderBorder(g, x, y, w, h, but);
				}
				
				private void renderBorder(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
					// A red double frame marks keyboard focus on a header unless the map has
					// focus.
					if (but == selectedButton && !EditorUI.isMapFocused()) {
						g.setColor(Color.RED);
						g.drawRect(x, y, w - 1, h - 1);
						g.drawRect(x + 1, y + 1, w - 3, h - 3);
					}
				}
			});
			add(headerButton, 0, 0, WIDTH, TOOLBOX_BUTTON_HEIGHT);
			contents = new ToolContainerBody();
			
			headerButton.addInputListener(new InputListener() {
				@Override
				public void inputPerformed(InputEvent event) {
					// A header click resizes this section and lays out the whole panel again.
					updateLayout();
				}
			});
			
			setWidth(WIDTH);
		}
		
		public void updateLayout() {
			if (isOpen()) {
				add(contents, 0, TOOLBOX_BUTTON_HEIGHT, WIDTH, 0);
				setHeight(headerButton.getHeight() + contents.getHeight());
			} else {
				contents.remove();
				setHeight(headerButton.getHeight());
			}
			// Passes itself as focus only when just opened, so the outer panel scrolls to show its
			// grid.
			ToolboxPanel.this.updateLayout(headerButton.getToggleState() ? this : null);
		}
		
		public void toggle() {
			headerButton.toggle(true);
		}
		
		public boolean isOpen() {
			return headerButton.getToggleState();
		}
		
		public void addTool(EditorTool tool) {
			// Fills the grid row by row: toolIndex 4 gives column 1, row 1. toolIndex also serves
			// as the tool count in loadContents.
			contents.addTool(new ToolButtonComponent(tool, toolIndex % NUM_COLUMNS, toolIndex / NUM_COLUMNS));
			toolIndex ++;
			updateLayout();
		}
		
		private class ToolContainerBody extends DisplayPanel {
			private int lastRow;
			
			public ToolContainerBody() {
				setBorder(LineBorder.SIMPLE_BLACK_LINE);
			}
			
			public void addTool(ToolButtonComponent tool) {
				add(tool);
				// lastRow records the deepest row used, which sets the body height.
				if (tool.y > lastRow) lastRow = tool.y;
				if (selectedButton == null) selectedButton = tool;
			}
			
			@Override
			public int getHeight() {
				// Padding, one button, then one margin plus button for each further row: 4 tools
				// (lastRow 1) give 32 + 2(S+8) + 12 = 2S + 60.
				return PADDING * 2 + TOOL_BUTTON_SIZE + (MARGIN + TOOL_BUTTON_SIZE) * lastRow;
			}
		}
	}
	
	private class ToolButtonComponent extends ButtonComponent {
		private EditorTool tool;
		private int x;
		private int y;
		
		public ToolButtonComponent(EditorTool tool, int x, int y) {
			super(null, new ToolButtonStyle(tool));
			this.tool = tool;
			this.x = x;
			this.y = y;
			addInputListener(ToolboxPanel.this);
			setTooltip(new TooltipComponent(TextPart.getText(tool.getDisplayName()), TooltipComponent.buildTooltipString(tool.getDescriptionText()), true));
		}
		
		public ToolButtonComponent getNeighbor(Direction move) {
			// Casts every sibling, which holds because a body receives only tool buttons; it looks
			// for the cell offset by the direction's x and y step.
			for (DisplayComponent dc : ((DisplayPanel)getParent()).getComponents()) {
				ToolButtonComponent other = (ToolButtonComponent)dc;
				if (other.x == this.x + move.getX() && other.y == this.y + move.getY()) return other;
			}
			return null;
		}
		
		@Override
		public int getXTop() {
			// Example: column 2 sits at 16 + 2(12 + S + 8) from the body's left edge.
			return PADDING + (MARGIN + TOOL_BUTTON_SIZE) * x;
		}
		
		@Override
		public int getYTop() {
			return PADDING + (MARGIN + TOOL_BUTTON_SIZE) * y;
		}
		
		@Override
		public int getWidth() {
			return TOOL_BUTTON_SIZE;
		}
		
		@Override
		public int getHeight() {
			return TOOL_BUTTON_SIZE;
		}
	}
	
	private class ToolButtonStyle extends ButtonStyle {
		private EditorTool tool;
		
		public ToolButtonStyle(EditorTool tool) {
			this.tool = tool;
		}
		
		@Override
		public void renderDisabled(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
			
		}
		
		@Override
		public void renderHighlighted(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
			renderIdle(g, x, y, w, h, but);
			g.setColor(Color.GREEN);
			// Draws TOOL_BUTTON_BORDER - 2, that is 2, nested green rectangles just inside the
			// outer frame.
			for (int i = 0; i < TOOL_BUTTON_BORDER - 2; i ++) g.drawRect(x + 1 + i, y + 1 + i, w - 3 - 2 * i, h - 3 - 2 * i);
		}
		
		@Override
		public void renderIdle(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
			// Draws the outer edge and the inner edge of the border band, red for keyboard focus
			// when the map is not focused and white otherwise; the tool image sits inside at
			// offset TOOL_BUTTON_BORDER.
			if (but == selectedButton && !EditorUI.isMapFocused()) g.setColor(Color.RED);
			else g.setColor(Color.WHITE);
			g.drawRect(x, y, w - 1, h - 1);
			g.drawRect(x + TOOL_BUTTON_BORDER - 1, y + TOOL_BUTTON_BORDER - 1, w - 2 * TOOL_BUTTON_BORDER + 1, h - 2 * TOOL_BUTTON_BORDER + 1);
			
			g.setColor(Color.WHITE);
			// The current painted tool gets its border band filled with white rectangles.
			if (selectedTool == tool) {
				for (int i = 0; i < TOOL_BUTTON_BORDER - 2; i ++) g.drawRect(x + 1 + i, y + 1 + i, w - 3 - 2 * i, h - 3 - 2 * i);
			}
			
			tool.drawToolImage(g, x + TOOL_BUTTON_BORDER, y + TOOL_BUTTON_BORDER);
		}
		
		@Override
		public void renderPressed(Graphics2D g, int x, int y, int w, int h, ButtonComponent but) {
			// Pressed buttons look the same as idle ones.
			renderIdle(g, x, y, w, h, but);
		}
	}
}
