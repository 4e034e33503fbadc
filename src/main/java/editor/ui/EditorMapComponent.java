/*
 * Editor view of a game map that scrolls a pixel viewport over the map, keeps a rectangular block
 * selection, and fills, deletes, copies and pastes over it, handing undo records to EditorUI when
 * asked. Input arrives through the anonymous controller from createController: its key handler
 * moves or grows the selection, and its onFrame runs every frame to pan, paint with the selected
 * tool, track a shift-drag selection and commit pending history on release. The scroll offset and
 * the selection fields are shared by drawing, the controller and justifySelection, which clamps
 * the selection and scrolls so its moving corner stays visible. The static openWindow holds the
 * one nested editor window at a time, and show() on NestedEditorWindow replaces it.
 */
package editor.ui;

import blocks.BlockParameter;
import blocks.GameBlock;
import blocks.behavior.dynamic.PowerConsumerBehavior;
import blocks.definition.BlockDefinition;

import editor.EditorUI;
import editor.history.MassDeleteHistory;
import editor.history.MassPlaceBlocksHistory;
import editor.history.ModBlockHistory;
import editor.history.PasteHistory;
import editor.tools.BlockTool;
import editor.tools.EditBoundsTool;
import editor.tools.EditInventoryTool;
import editor.tools.EditObjectivesTool;
import editor.tools.LoadTool;
import editor.tools.PasteTool;
import editor.tools.SaveTool;

import engine.Language;

import game.ui.GameMapComponent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import main.Main;
import main.Statics;

import map.Coordinate;
import map.Direction;
import map.GameMap;

import ui.components.DisplayPanel;
import ui.components.NestedDisplayWindow;
import ui.controller.ComponentController;
import ui.image.ImageLibrary;

public class EditorMapComponent extends GameMapComponent{

	public static final int EDIT_ELEMENT_HEIGHT=24;
	public static final int EDIT_ELEMENT_WIDTH=120;
	
	/**
	 * justifySelection uses both margins so that half a tile of space stays beside the moving
	 * corner: the corner tile's left or top edge sits STS/2 inside the near edge, or 3*STS/2 (the
	 * tile plus half a tile) inside the far edge.
	 */
	private static final int SELECTION_MARGIN_TOP=STS/2;
	private static final int SELECTION_MARGIN_BOTTOM=STS/2*3;
	
	/**
	 * The nested editor window currently shown; restoreCursor checks its visibility, and show()
	 * closes the previous one before replacing it.
	 */
	public static NestedDisplayWindow openWindow;
	/**
	 * Built lazily on first use and then shared by every instance.
	 */
	private static Cursor moveCursor;

	//Room to the top and left of the map
	private int mapX=-Statics.SCREEN_BORDER_SIZE, mapY=-Statics.SCREEN_BORDER_SIZE;
	/**
	 * The selection is an anchor cell plus a signed, inclusive extent: width 0 means one column,
	 * and selectionX=5 with selectionWidth=-2 covers columns 3 to 5.
	 */
	private boolean selectionActive;
	private int selectionX, selectionY, selectionWidth, selectionHeight;
	private boolean showingMoveCursor;
	
	/**
	 * Column-major [x][y] clipboard, null until copy() first runs with a selection.
	 */
	private GameBlock[][] copiedArea;
	
	public EditorMapComponent(GameMap mapShowing){
		super(mapShowing);
	}

	@Override
	protected boolean drawParticles(){
		return false;
	}
	
	@Override
	public Coordinate getTranslateOffset(){
		return new Coordinate(-mapX, -mapY);
	}

	@Override
	protected float getBeamMoveFraction(GameBlock beam){
		// Always 0 in the editor, so no beam is given a movement fraction.
		return 0;
	}

	private void showMoveCursor(boolean show){
		if(show){
			if(moveCursor==null){
				// The hotspot (16,16) is where clicks register within the cursor image.
				moveCursor=Toolkit.getDefaultToolkit().createCustomCursor(ImageLibrary.getImage("MoveCursor").getImage(null), new Point(16, 16), "default");
			}
			Main.setCursor(moveCursor);
		}else{
			restoreCursor();
		}
	}
	
	private void restoreCursor(){
		restoreCursor(false);
	}
	
	public void clearMoveCursor(){
		showingMoveCursor=false;
		restoreCursor();
	}
	
	/**
	 * windowClosing=true picks the tool cursor whatever openWindow's visibility, which onClose
	 * relies on; otherwise the tool cursor is used only when no nested window is visible.
	 */
	private void restoreCursor(boolean windowClosing){
		if(EditorUI.getSelectedTool()!=null && (!Main.window.isWindowVisible(openWindow) || windowClosing)){
			EditorUI.getSelectedTool().showCursor();
		}else{
			Main.window.restoreCursor();
		}
	}
	
	/**
	 * Clamps the anchor onto the map, then clamps the extent so the far corner stays within the
	 * map: on a 10-wide map, selectionX=8 and selectionWidth=5 give max(-8, min(1,5))=1, so the
	 * corner is column 9.
	 */
	private void justifySelection(){
		selectionX=Math.max(0, Math.min(getMap().getWidth()-1, selectionX));
		selectionY=Math.max(0, Math.min(getMap().getHeight()-1, selectionY));
		selectionWidth=Math.max(-selectionX, Math.min(getMap().getWidth()-1-selectionX, selectionWidth));
		selectionHeight=Math.max(-selectionY, Math.min(getMap().getHeight()-1-selectionY, selectionHeight));
		selectionActive=true;
		EditorUI.focusEditor();
		// The view follows the corner at anchor plus extent, the end that arrow keys and Home/End
		// move, not the anchor.
		int selectionEndX=(selectionX+selectionWidth)*STS;
		int selectionEndY=(selectionY+selectionHeight)*STS;
		if(mapX>selectionEndX-SELECTION_MARGIN_TOP){
			mapX=selectionEndX-SELECTION_MARGIN_TOP;
		}else if(mapX+getWidth()<selectionEndX+SELECTION_MARGIN_BOTTOM){
			mapX=selectionEndX+SELECTION_MARGIN_BOTTOM-getWidth();
		}
		if(mapY>selectionEndY-SELECTION_MARGIN_TOP){
			mapY=selectionEndY-SELECTION_MARGIN_TOP;
		}else if(mapY+getHeight()<selectionEndY+SELECTION_MARGIN_BOTTOM){
			mapY=selectionEndY+SELECTION_MARGIN_BOTTOM-getHeight();
		}
	}
	
	@Override
	public void drawFull(Graphics2D g){
		super.drawFull(g);
		Coordinate mouse=getMouseOnBlock();
		// Hover outline only when the mouse is over this component and on a map cell; the -1 keeps
		// the outline inside the tile.
		if(Main.window.getMouseOnComponent()==this && getMap().isInBounds(mouse)){
			g.setColor(Color.WHITE);
			g.drawRect(mouse.getX()*STS-mapX+getXTop(), mouse.getY()*STS-mapY+getYTop(), STS-1, STS-1);
		}
		g.setColor(Color.YELLOW);
		if(selectionActive){
			Rectangle selection=getSelection();
			g.drawRect(selection.x*STS-mapX+getXTop(), selection.y*STS-mapY+getYTop(), selection.width*STS-1, selection.height*STS-1);
		}
	}
	
	/**
	 * Normalises a negative extent into a top-left origin and adds 1 because the extent is
	 * inclusive: X=5, width=-2 gives x=3, width=3.
	 */
	private Rectangle getSelection(){
		if(selectionActive){
			return new Rectangle(selectionWidth<0?selectionX+selectionWidth:selectionX, selectionHeight<0?selectionY+selectionHeight:selectionY,
					selectionWidth<0?-selectionWidth+1:selectionWidth+1, selectionHeight<0?-selectionHeight+1:selectionHeight+1);
		}else{
			return null;
		}
	}
	
	/**
	 * Unlike the keyboard paths, this skips justifySelection, so the view neither scrolls nor
	 * takes focus.
	 */
	public void selectAll(){
		selectionX=0;
		selectionY=0;
		selectionWidth=getMap().getWidth()-1;
		selectionHeight=getMap().getHeight()-1;
		selectionActive=true;
	}
	
	public void deselect(){
		selectionActive=false;
	}
	
	public void deleteSelection(boolean addHistory){
		if(selectionActive){
			deleteSelection(getSelection(), addHistory);
		}
	}
	
	/**
	 * Each removed block is stored relative to sel's origin so MassDeleteHistory can put it back
	 * at the same cell.
	 */
	public void deleteSelection(Rectangle sel, boolean addHistory){
		GameBlock[][] history=null;
		if(addHistory){
			history=new GameBlock[sel.width][sel.height];
		}
		for(int x=sel.x; x<sel.x+sel.width; ++x){
			for(int y=sel.y; y<sel.y+sel.height; ++y){
				GameBlock removed=getMap().removeBlock(x, y, true);
				if(addHistory){
					history[x-sel.x][y-sel.y]=removed;
				}
			}
		}
		if(addHistory){
			EditorUI.addHistoryAction(new MassDeleteHistory(sel.x, sel.y, history));
		}
	}
	
	public void fillSelection(BlockDefinition block, boolean addHistory){
		if(selectionActive){
			// The empty definition is routed to deletion instead of placing empty blocks.
			if(block.getDefinitionID()==Statics.BLOCK_ID_EMPTY){
				deleteSelection(getSelection(), addHistory);
			}else{
				fillSelection(block, getSelection(), addHistory);
			}
		}
	}
	
	public void fillSelection(BlockDefinition block, Rectangle rect, boolean addHistory){
		GameBlock[][] history=null;
		if(addHistory){
			history=new GameBlock[rect.width][rect.height];
		}
		for(int x=rect.x; x<rect.x+rect.width; ++x){
			for(int y=rect.y; y<rect.y+rect.height; ++y){
				// Each cell gets its own new GameBlock, and the history keeps whatever addBlock
				// returns for that cell.
				GameBlock removed=getMap().addBlock(new GameBlock(block), x, y, true, true);
				if(addHistory){
					history[x-rect.x][y-rect.y]=removed;
				}
			}
		}
		if(addHistory){
			EditorUI.addHistoryAction(new MassPlaceBlocksHistory(rect.x, rect.y, history, block));
		}
	}
	
	/**
	 * Copies every real block so later map edits do not change the clipboard; null and
	 * GameBlock.EMPTY entries are kept as they are. With no selection the previous clipboard is
	 * left untouched.
	 */
	public void copy(){
		Rectangle r=getSelection();
		if(r!=null){
			copiedArea=new GameBlock[r.width][r.height];
			for(int x=0; x<r.width; ++x){
				for(int y=0; y<r.height; ++y){
					GameBlock toCopy=getMap().getBlockAt(r.x+x, r.y+y);
					copiedArea[x][y]=toCopy==null||toCopy==GameBlock.EMPTY?toCopy:new GameBlock(toCopy);
				}
			}
		}
	}
	
	public void paste(int x, int y){
		paste(x, y, copiedArea, true);
	}
	
	public void paste(int x, int y, GameBlock[][] area, boolean addHistory){
		if(area!=null){
			GameBlock[][] history=null;
			if(addHistory){
				// The history shape comes from the first column, so area is expected to be
				// rectangular with at least one column.
				history=new GameBlock[area.length][area[0].length];
			}
			for(int dX=0; dX<area.length; ++dX){
				for(int dY=0; dY<area[dX].length; ++dY){
					GameBlock toCopy=area[dX][dY];
					// Blocks are copied again on each paste, so pasting the same area twice places
					// independent blocks.
					GameBlock toHistory=getMap().addBlock(toCopy==null||toCopy==GameBlock.EMPTY?toCopy:new GameBlock(toCopy), x+dX, y+dY, true, true);
					if(addHistory){
						history[dX][dY]=toHistory;
					}
				}
			}
			if(addHistory){
				EditorUI.addHistoryAction(new PasteHistory(x, y, history, area));
			}
		}
	}
	
	/**
	 * Old values are read before each set, so ModBlockHistory gets the prior value of every key in
	 * newParams.
	 */
	public void editBlock(GameBlock block, Map<BlockParameter, Object> newParams, boolean addHistory){
		Map<BlockParameter, Object> history=null;
		if(addHistory){
			history=new HashMap<BlockParameter, Object>();
		}
		for(Map.Entry<BlockParameter, Object> e : newParams.entrySet()){
			if(addHistory){
				history.put(e.getKey(), block.getParameter(e.getKey()));
			}
			block.setParameter(e.getKey(), e.getValue());
		}
		if(addHistory){
			EditorUI.addHistoryAction(new ModBlockHistory(block, history, newParams));
		}
		//Power consumers need their wiring rebuilt after their parameters change
		for(BlockParameter.EditableParameter param : block.getDefinition().getEditableParameters()){
			// POWER_INPUT_NORTH among the editable parameters marks a power consumer; the break
			// makes rewireAround run at most once.
			if(param.getParameter()==BlockParameter.POWER_INPUT_NORTH){
				PowerConsumerBehavior.rewireAround(block);
				break;
			}
		}
	}
	
	@Override
	public void setMap(GameMap map){
		super.setMap(map);
		// Reclamps the scroll for the new map's size; when the map is narrower than the view, the
		// max wins and the offset becomes -SCREEN_BORDER_SIZE.
		mapX=Math.max(-Statics.SCREEN_BORDER_SIZE, Math.min(getMap().getWidth()*STS+Statics.SCREEN_BORDER_SIZE-getWidth(), mapX));
		mapY=Math.max(-Statics.SCREEN_BORDER_SIZE, Math.min(getMap().getHeight()*STS+Statics.SCREEN_BORDER_SIZE-getHeight(), mapY));
	}
	
	@Override
	public ComponentController createController(){
		return new ComponentController(){

			// selectionMode is true while a shift-drag selection is in progress; startPress says
			// whether the current left press may paint.
			private boolean selectionMode;
			private boolean startPress;
			private Point lastMouse;
			
			@Override
			public void onMouseClicked(int button, int times){
				if(button==MouseEvent.BUTTON3){
					Coordinate mouseBlock=getMouseOnBlock();
					if(getMap().isInBounds(mouseBlock)){
						openEditWindow(mouseBlock.getX(), mouseBlock.getY());
					}
				}
			}
			
			@Override
			public void onMousePressed(int button){
				// A press made while the block selector is active never paints, because startPress
				// stays false until release.
				startPress=!EditorUI.isBlockSelectionActive();
				// Shift+left starts a one-cell selection at the clicked block, and onFrame then
				// stretches it while the button is held.
				if(button==MouseEvent.BUTTON1 && Main.window.isShiftDown()){
					Coordinate mouseBlock=getMouseOnBlock();
					if(getMap().isInBounds(mouseBlock)){
						selectionX=mouseBlock.getX();
						selectionY=mouseBlock.getY();
						selectionWidth=0;
						selectionHeight=0;
						selectionActive=true;
						selectionMode=true;
					}
				}else if(button==MouseEvent.BUTTON1 && EditorUI.isBlockSelectionActive()){
					Coordinate c=getMouseOnBlock();
					if(getMap().isInBounds(c)){
						EditorUI.blockSelected(getMap().getBlockAt(c));
					}else{
						EditorUI.cancelSelector();
					}
				}
			}
			
			@Override
			public void onMouseWheel(int amount){
				// Any modifier turns the wheel into horizontal scrolling, 32 pixels per unit.
				if(Main.window.isShiftDown() || Main.window.isControlDown() || Main.window.isAltDown()){
					moveMap(amount*32, 0);
				}else{
					moveMap(0, amount*32);
				}
			}
			
			@Override
			public boolean onKeyPressed(int key){
				// Every key is reported as handled and ignored while a mouse button is down.
				if(Main.window.isMouseDown()){
					return true;
				}
				Direction direction=null;
				for(Direction d : Direction.STRAIGHT_VALUES){
					if(key==d.getCorrespondingKey()){
						direction=d;
						break;
					}
				}
				if(direction!=null){
					// Shift grows the extent; otherwise the selection collapses to one cell a step
					// past its corner: anchor 2, width 3, Right gives anchor 6, width 0.
					if(Main.window.isShiftDown()){
						selectionWidth+=direction.getX();
						selectionHeight+=direction.getY();
					}else{
						selectionX+=selectionWidth+direction.getX();
						selectionY+=selectionHeight+direction.getY();
						selectionWidth=0;
						selectionHeight=0;
					}
					justifySelection();
					return true;
				}else if(key==KeyEvent.VK_SPACE && selectionActive){
					// A BlockTool fills the whole selection; any other tool is applied once at the
					// selection's top-left cell.
					if(EditorUI.getSelectedTool() instanceof BlockTool){
						fillSelection(((BlockTool)EditorUI.getSelectedTool()).getBlock(), true);
					}else{
						Rectangle sel=getSelection();
						if(sel!=null && EditorUI.getSelectedTool()!=null){
							EditorUI.getSelectedTool().paintTool(getMap(), sel.x, sel.y);
						}
					}
					return true;
				}else if(key==KeyEvent.VK_DELETE && selectionActive){
					deleteSelection(true);
					return true;
				}else if(key==KeyEvent.VK_C && Main.window.isControlDown()){
					copy();
					return true;
				}else if(key==KeyEvent.VK_V && Main.window.isControlDown()){
					// Paste goes to the selection's top-left cell, or to the block under the mouse
					// when nothing is selected.
					Rectangle pasteTo=getSelection();
					if(pasteTo!=null){
						paste(pasteTo.x, pasteTo.y);
					}else{
						Coordinate c=getMouseOnBlock();
						paste(c.getX(), c.getY());
					}
					return true;
				}else if(key==KeyEvent.VK_A && Main.window.isControlDown()){
					selectAll();
					return true;
				}else if(key==KeyEvent.VK_Z && Main.window.isControlDown()){
					EditorUI.undo();
					return true;
				}else if(key==KeyEvent.VK_Y && Main.window.isControlDown()){
					EditorUI.redo();
					return true;
				}else if(key==KeyEvent.VK_P && Main.window.isControlDown()){
					// Unlike the branches above, these tool shortcuts fall through to return
					// false.
					EditorUI.openUI.playtest();
				}else if(key==KeyEvent.VK_S && Main.window.isControlDown()){
					new SaveTool().performAction();
				}else if(key==KeyEvent.VK_O && Main.window.isControlDown()){
					if(!(EditorUI.openUI.isOnline()))
						new LoadTool().performAction();
				}else if(key==KeyEvent.VK_O){
					new EditObjectivesTool().performAction();
				}else if(key==KeyEvent.VK_I){
					new EditInventoryTool().performAction();
				}else if(key==KeyEvent.VK_R){
					new EditBoundsTool().performAction();
				}else if(key==KeyEvent.VK_ESCAPE && selectionActive && !Main.window.isAlertActive()){
					selectionActive=false;
					return true;
				}else if(key==KeyEvent.VK_HOME){
					boolean shift=Main.window.isShiftDown();
					selectionX=shift?selectionX:0;
					selectionWidth=shift?-getMap().getWidth():0;
					selectionHeight=0;
					if(Main.window.isControlDown()){
						selectionY=shift?selectionY:0;
						selectionHeight=shift?-getMap().getHeight():0;
					}
					justifySelection();
					return true;
				}else if(key==KeyEvent.VK_END){
					boolean shift=Main.window.isShiftDown();
					selectionX=shift?selectionX:getMap().getWidth()-1;
					selectionWidth=shift?getMap().getWidth():0;
					selectionHeight=0;
					if(Main.window.isControlDown()){
						selectionY=shift?selectionY:getMap().getHeight()-1;
						selectionHeight=shift?getMap().getHeight():0;
					}
					justifySelection();
					return true;
				}else if(key==KeyEvent.VK_PAGE_UP){
					boolean shift=Main.window.isShiftDown();
					selectionY=shift?selectionY:0;
					selectionWidth=0;
					selectionHeight=shift?-getMap().getHeight():0;
					if(Main.window.isControlDown()){
						selectionX=shift?selectionX:0;
						selectionWidth=shift?-getMap().getWidth():0;
					}
					justifySelection();
					return true;
				}else if(key==KeyEvent.VK_PAGE_DOWN){
					boolean shift=Main.window.isShiftDown();
					selectionY=shift?selectionY:getMap().getHeight()-1;
					selectionWidth=0;
					selectionHeight=shift?getMap().getHeight():0;
					if(Main.window.isControlDown()){
						selectionX=shift?selectionX:getMap().getWidth()-1;
						selectionWidth=shift?getMap().getWidth():0;
					}
					justifySelection();
					return true;
				}
				return false;
			}

			@Override
			public void onFrame(){
				// Holding Control or the middle button pans instead of painting, and the cursor is
				// swapped only when that state changes.
				boolean movingMap=Main.window.isControlDown() || Main.window.isMouseDown(MouseEvent.BUTTON2);
				boolean canPaint=!movingMap && Main.window.isMouseDown(MouseEvent.BUTTON1) && startPress;
				if(movingMap && !showingMoveCursor){
					showingMoveCursor=true;
					showMoveCursor(true);
				}else if(!movingMap && showingMoveCursor){
					showingMoveCursor=false;
					showMoveCursor(false);
					lastMouse=null;
				}
				if(movingMap){
					Point mouse=Main.window.getAbsoluteMousePosition();
					if(lastMouse!=null){
						// The view moves twice as far as the mouse did since the last frame,
						// clamped to the same bounds as moveMap.
						mapX=Math.max(-Statics.SCREEN_BORDER_SIZE, Math.min(getMap().getWidth()*STS+Statics.SCREEN_BORDER_SIZE-getWidth(), mapX+(mouse.x-lastMouse.x)*2));
						mapY=Math.max(-Statics.SCREEN_BORDER_SIZE, Math.min(getMap().getHeight()*STS+Statics.SCREEN_BORDER_SIZE-getHeight(), mapY+(mouse.y-lastMouse.y)*2));
					}
					lastMouse=mouse;
				}else{
					lastMouse=null;
				}
				// Painting repeats every frame while the left button stays down, except with
				// PasteTool, which clears startPress after one paint.
				if(!movingMap && canPaint && !Main.window.isShiftDown() && Main.window.getMouseOnComponent()==EditorMapComponent.this){
					Coordinate mouseBlock=getMouseOnBlock();
					if(getMap().isInBounds(mouseBlock) && EditorUI.getSelectedTool()!=null && !Main.window.isWindowVisible(openWindow)){
						EditorUI.getSelectedTool().paintTool(getMap(), mouseBlock.getX(), mouseBlock.getY());
						//a paste lands once per press, not once per frame
						if(EditorUI.getSelectedTool() instanceof PasteTool) startPress=false;
					}
				}
				// On release the press state resets, and any pending EditorUI.activeHistory is
				// added as one action and cleared.
				if(!Main.window.isMouseDown(MouseEvent.BUTTON1)){
					selectionMode=false;
					startPress=false;
					if(EditorUI.activeHistory!=null){
						EditorUI.addHistoryAction(EditorUI.activeHistory);
						EditorUI.activeHistory=null;
					}
				}else if(selectionMode){
					Coordinate mouseBlock=getMouseOnBlock();
					// The far corner follows the mouse only while it is over the map; outside it
					// the last corner is kept.
					if(getMap().isInBounds(mouseBlock)){
						selectionWidth=mouseBlock.getX()-selectionX;
						selectionHeight=mouseBlock.getY()-selectionY;
						selectionMode=true;
					}
				}
			}
			
		};
	}
	
	/**
	 * Blocks are looked up through the editor instance, so this works without an
	 * EditorMapComponent reference; EMPTY cells open nothing.
	 */
	public static void openEditWindow(int x, int y){
		GameBlock block=EditorUI.getEditor().getMap().getBlockAt(x, y);
		if(block!=GameBlock.EMPTY){
			BlockEditWindow win=new BlockEditWindow(block);
			if(win.isValid()){
				win.show();
			}else{
				EditorUI.setMessage(Language.getString(":UINoEditOptions"), Color.WHITE, 2000);
			}
		}
	}
	
	public static void openBoundsWindow(){
		new BoundsWindow().show();
	}
	
	public static void openObjectivesWindow(){
		new ObjectivesWindow(EditorUI.getEditor().getMap()).show();
	}
	
	public static void openInventoryWindow(){
		new InventoryWindow(EditorUI.getEditor().getMap()).show();
	}
	
	@Override
	public void moveMap(int dx, int dy){
		mapX=Math.max(-Statics.SCREEN_BORDER_SIZE, Math.min(mapX+dx, getMap().getWidth()*STS+Statics.SCREEN_BORDER_SIZE-getWidth()));
		mapY=Math.max(-Statics.SCREEN_BORDER_SIZE, Math.min(mapY+dy, getMap().getHeight()*STS+Statics.SCREEN_BORDER_SIZE-getHeight()));
	}
	
	public static abstract class NestedEditorWindow extends NestedDisplayWindow{
		
		public NestedEditorWindow(String title, int x, int y, int width, int height){
			super(new DisplayPanel(), title, x, y, width, height);
		}

		/**
		 * Focus is cleared and the previous window closed before this one becomes openWindow, so
		 * only one editor window is shown at a time.
		 */
		public void show(){
			Main.window.setFocus(null);
			setAnimation(Main.window.getMouseX(), Main.window.getMouseY(), 150);
			Main.window.closeNestedWindow(openWindow);
			openWindow=this;
			Main.window.addNestedWindow(openWindow);
			EditorUI.getEditor().restoreCursor();
		}
		
		@Override
		public void onClose(){
			// The cursor is left alone while the block selector is active; focus always returns to
			// the editor.
			if(!EditorUI.isBlockSelectionActive()){
				EditorUI.getEditor().restoreCursor(true);
			}
			Main.window.setFocus(EditorUI.getEditor());
		}
	}
	
}
