/*
 * Draws the gameplay stats bar: a dark embossed panel holding an inventory strip, a step counter
 * and a row of objective panels. The constructor stores the player, its map and the map component,
 * and loadContents builds the three parts. The inventory and objective parts register themselves
 * as listeners on the player and the map, so changes there re-lay them out with animations. update
 * writes into the step label that loadContents creates, so it must only be called after
 * loadContents.
 */
package game.ui;

import blocks.item.BlockItem;

import engine.Language;

import game.helpers.InventoryListener;
import game.helpers.ObjectivesListener;
import game.helpers.PlayableObjectivePanel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import map.GameMap;
import map.Objective;
import map.objectives.LocateObjective;

import menu.MenuUI;

import player.Player;

import ui.DisplayComponent;
import ui.components.DisplayPanel;
import ui.components.TextComponent;
import ui.controller.ComponentController;
import ui.helpers.ColorFillStyle;
import ui.helpers.ComponentAnimation;
import ui.helpers.ComponentFillStyle;
import ui.helpers.EmbossFillStyle;
import ui.helpers.TooltipComponent;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.TextPart;
import ui.text.parts.SimpleTextPart;

/**
 * The statistics bar shown during gameplay.
 */
public class StatsBarComponent extends DisplayPanel
{
	/**
	 * An enum representing the states an {@link ItemComponent} can take.
	 *			The enum values can be thought about like directions:
	 *			<code><pre>
	 *			 +-------------------+
	 *			 | A <- active -> B  |
	 *			 |   (top bar)       |
	 *			 +-------------------+
	 *					 |
	 *					 V
	 *			   (hidden anim)
			  </pre></code>
	 *			NOT_VISIBLE is used for items that are no longer among the selected items.
	 */
	private enum ItemState
	{
		/**
		 * The PREVIOUS slot sits at (10, 18) at 32 px; moving by (42, -8) reaches the CENTER slot
		 * at (52, 10), where it grows to 48 px, and moving by 100 reaches NEXT at (110, 18).
		 */
		PREVIOUS 
		{
			@Override
			public void transitionTo(DisplayComponent victim, ItemState newState)
			{
				switch(newState)
				{
					case NEXT:		// A -> B
						victim.animate(false, new ComponentAnimation.MoveFrame(100, 0, ANIM_LEN));
						break;
					case CENTER:	// A -> (A + B)/2
						victim.animate(false, new ComponentAnimation.CompositeFrame(new ComponentAnimation.MoveFrame(42, -8, ANIM_LEN), new ComponentAnimation.ResizeFrame(SELECTED_ITEM_SIZE, SELECTED_ITEM_SIZE, ANIM_LEN), new ComponentAnimation.FadeInFrame(ANIM_LEN, 0.5f, 1f)
						));
						break;
					case NOT_VISIBLE:
						victim.animate(false, new ComponentAnimation.CompositeFrame(new ComponentAnimation.FadeOutFrame(ANIM_LEN, 0.5f), new ComponentAnimation.MoveFrame(16, 16, ANIM_LEN), new ComponentAnimation.ResizeFrame(0, 0, ANIM_LEN)
						));
						break;
				}
			}
		},
		/**
		 * From CENTER at (52, 10), a move of (-42, 8) lands on PREVIOUS and (58, 8) lands on NEXT,
		 * both shrinking to 32 px and dimming to half opacity.
		 */
		CENTER
		{
			@Override
			public void transitionTo(DisplayComponent victim, ItemState newState)
			{
				switch(newState)
				{
				case PREVIOUS:	// (A + B)/2 -> A
					victim.animate(false, new ComponentAnimation.CompositeFrame(new ComponentAnimation.MoveFrame(-42, 8, ANIM_LEN), new ComponentAnimation.ResizeFrame(OTHER_ITEM_SIZE, OTHER_ITEM_SIZE, ANIM_LEN), new ComponentAnimation.FadeInFrame(ANIM_LEN, 1f, 0.5f)
					));
					break;
				case NEXT:		// (A + B)/2 -> B
					victim.animate(false, new ComponentAnimation.CompositeFrame(new ComponentAnimation.MoveFrame(58, 8, ANIM_LEN), new ComponentAnimation.ResizeFrame(OTHER_ITEM_SIZE, OTHER_ITEM_SIZE, ANIM_LEN), new ComponentAnimation.FadeInFrame(ANIM_LEN, 1f, 0.5f)
					));
					break;
				case NOT_VISIBLE:
					victim.animate(false, new ComponentAnimation.FadeOutFrame(ANIM_LEN, 1f));
					break;
				}
			}
		},
		NEXT
		{
			@Override
			public void transitionTo(DisplayComponent victim, ItemState newState)
			{
				switch(newState)
				{
				case PREVIOUS:	// B -> A
					victim.animate(false, new ComponentAnimation.MoveFrame(-100, 0, ANIM_LEN));
					break;
				case CENTER:	// B -> (A + B) / 2
					victim.animate(false, new ComponentAnimation.CompositeFrame(new ComponentAnimation.MoveFrame(-58, -8, ANIM_LEN), new ComponentAnimation.ResizeFrame(SELECTED_ITEM_SIZE, SELECTED_ITEM_SIZE, ANIM_LEN),
					new ComponentAnimation.FadeInFrame(ANIM_LEN, 0.5f, 1f)
					));
					break;
				case NOT_VISIBLE:
					victim.animate(false, new ComponentAnimation.CompositeFrame(new ComponentAnimation.FadeOutFrame(ANIM_LEN, 0.5f), new ComponentAnimation.MoveFrame(16, 16, ANIM_LEN), new ComponentAnimation.ResizeFrame(0, 0, ANIM_LEN)
					));
					break;
				}
			}
		},
		/**
		 * A component in this state has no slot position yet, so entering a visible slot sets its
		 * bounds outright instead of moving it.
		 */
		NOT_VISIBLE
		{
			@Override
			public void transitionTo(DisplayComponent victim, ItemState newState)
			{
				switch(newState)
				{
				case PREVIOUS:		// NV -> A
					victim.setBounds(10, 18, OTHER_ITEM_SIZE, OTHER_ITEM_SIZE);
					victim.animate(false, new ComponentAnimation.FadeInFrame(ANIM_LEN, 0.5f));
					break;
				case CENTER:		// NV -> (A + B)/2
					victim.setBounds(52, 10, SELECTED_ITEM_SIZE, SELECTED_ITEM_SIZE);
					victim.animate(false, new ComponentAnimation.FadeInFrame(ANIM_LEN, 1f));
					break;
				case NEXT:			// NV -> B
					victim.setBounds(110, 18, OTHER_ITEM_SIZE, OTHER_ITEM_SIZE);
					victim.animate(false, new ComponentAnimation.FadeInFrame(ANIM_LEN, 0.5f));
					break;
				}
			}
		};
		
		/**
		 * Animates the victim from this constant's slot to newState; asking for the same state
		 * matches no case and does nothing. updateSelection maps slot index 0, 1, 2 to
		 * values()[i], so the first three constants must stay in PREVIOUS, CENTER, NEXT order.
		 */
		public abstract void transitionTo(DisplayComponent victim, ItemState newState);
	}
	private final static int BORDER_WIDTH = 2;
	private final static int ANIM_LEN = 150;
	/**
	 * With a border of 2 this gives 8 px on each side.
	 */
	private final static int OUTER_PADDING = 2 * BORDER_WIDTH + 4; // on each side
	private final static int INNER_PADDING = 10;
	
	/**
	 * The size, in pixels, that the selected item is shown in, when an inventory panel is showing.
	 */
	private final static int SELECTED_ITEM_SIZE = 48;
	/**
	 * The size, in pixels, that an unselected item is shown in, when an inventory panel is showing.
	 */
	private final static int OTHER_ITEM_SIZE = 32;
	
	/**
	 * Height of the count label pinned to the bottom of the inventory strip.
	 */
	private final static int COUNT_LABEL_HEIGHT = 20;
	
	/**
	 * The height, in pixels, of this panel.
	 */
	private final static int PANEL_HEIGHT = 78;
	
	/**
	 * Black fill shared by the inventory strip and the step value label.
	 */
	public static final ComponentFillStyle PART_FILL_STYLE = new ColorFillStyle(Color.BLACK);
	
	private Player shownPlayer;
	private GameMap shownMap;
	private TextComponent stepCount;
	
	
	private GameMapComponent shownMapComponent;
	/**
	 * The map is read once from the player here, and the inner parts register their listeners on
	 * that map.
	 */
	public StatsBarComponent(Player ply, GameMapComponent relatedMap)
	{
		setFillStyle(new EmbossFillStyle(Color.DARK_GRAY, 4));
		shownPlayer = ply;
		shownMap = ply.getMap();
		shownMapComponent = relatedMap;
	}

	@Override
	public void loadContents()
	{
		InventoryComponent inv = new InventoryComponent();
		// With OUTER_PADDING 8 the strip is placed at x 8, below the top inset, and is 152 by 78.
		add(inv, OUTER_PADDING, OUTER_PADDING + getTopInset(), 152, PANEL_HEIGHT);
		
		// The step value starts empty and is only filled in by update.
		stepCount = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_LARGE, 34, new SimpleTextPart("")));
		stepCount.setBorder(MenuUI.MENU_BORDER);
		stepCount.setFillStyle(PART_FILL_STYLE);
		// The caption and the value each take half the panel height (39 px), stacked 8 px to the
		// right of the inventory strip.
		add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_LARGE, 18, new SimpleTextPart(Language.getString(":UISteps")))), inv.getXTop() + inv.getWidth() + 8, 8, 90, PANEL_HEIGHT / 2);
		add(stepCount, inv.getXTop() + inv.getWidth() + 8, 8 + PANEL_HEIGHT / 2, 90, PANEL_HEIGHT / 2);
		// Anchored to the right edge, so this panel's width must already be final when
		// loadContents runs.
		add(new ObjectivesComponent(), getWidth() - 500 - OUTER_PADDING, OUTER_PADDING, 500, getHeight() - OUTER_PADDING);
	}
	
	/**
	 * Holds up to three item icons for the player's selected items, plus a count label for the
	 * centre one. visibleItems and itemsBuffer are swapped on every update, so the old array
	 * becomes the next call's scratch space.
	 */
	public class InventoryComponent extends DisplayPanel implements InventoryListener
	{
		private ItemComponent[] visibleItems;
		private ItemComponent[] itemsBuffer;
		
		
		private TextComponent count;
		private BlockItem countedItem;
		
		public InventoryComponent()
		{
			setFillStyle(PART_FILL_STYLE);
			setBorder(MenuUI.MENU_BORDER);

			shownPlayer.setInventoryListener(this);
			
			visibleItems = new ItemComponent[3];
			itemsBuffer = new ItemComponent[3];
		}

		@Override
		public void loadContents()
		{
			updateSelection(false);
		}

		@Override
		public void add(DisplayComponent child)
		{
			super.add(child);
		}

		/**
		 * Matches the components already shown against the new selection by identity, so unchanged
		 * items slide to their new slot instead of being rebuilt. For example, if [a, b, c]
		 * becomes [b, c, d], a fades out, b moves CENTER to PREVIOUS, c moves NEXT to CENTER, and
		 * a new component for d fades in at NEXT. selected must have at least three entries, and
		 * index 1 is the centre slot.
		 */
		private void updateSelection(boolean changedSelection)
		{
			BlockItem[] selected = shownPlayer.getSelectedItems();
			
			for(int i = 0; i < itemsBuffer.length; i++)
				itemsBuffer[i] = null;
			
			// A shown item whose object is no longer selected gets the NOT_VISIBLE animation. It
			// is not added back into either array, so it is never matched again.
			for(int i = 0; i < visibleItems.length; i++)
			{
				if(visibleItems[i] != null)
				{
					boolean found = false;
					for(int j = 0; j < visibleItems.length; j++)
					{
						if(visibleItems[i].contained == selected[j])
						{
							itemsBuffer[j] = visibleItems[i];
							found = true;
							// The slot is unchanged, so no animation is needed.
							if(i != j)
								itemsBuffer[j].setState(ItemState.values()[j]);
							break;
						}
						
					}
					if(!found)
					{
						visibleItems[i].setState(ItemState.NOT_VISIBLE);
					}
				}
			}
			// Selected items with no existing component get a new one, which starts NOT_VISIBLE
			// and so fades in at its slot's bounds.
			for(int i = 0; i < itemsBuffer.length; i++)
			{
				if(itemsBuffer[i] == null && selected[i] != null)
				{
					itemsBuffer[i] = new ItemComponent(selected[i]);
					itemsBuffer[i].setState(ItemState.values()[i]);
				}
			}
			ItemComponent[] buf = itemsBuffer;
			itemsBuffer = visibleItems;
			visibleItems = buf;
			
			// The label is dropped when the centre item is gone, is not countable, or is a
			// different object from the one being counted.
			if(count != null && (selected[1] == null || !selected[1].isCountable() || selected[1] != countedItem))
			{
				count.animate(false, new ComponentAnimation.FadeOutFrame(ANIM_LEN, 1f));
				count = null;
				countedItem = null;
			}
			if(selected[1] != null && selected[1].isCountable())
			{
				// countedItem is only non-null while count is, so this branch always has a label
				// to rewrite in place.
				if(countedItem == selected[1])
				{
					((TextPart)(count.getText().getTextParts().get(0))).setData(Integer.toString(selected[1].getCount()));
				}
				else
				{
					count = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 18, new SimpleTextPart(Integer.toString(selected[1].getCount()))));
					countedItem = selected[1];
					// Spans the full strip width, ending 2 px above the bottom edge.
					add(count, 0, getHeight() - 2 - COUNT_LABEL_HEIGHT, getWidth(), COUNT_LABEL_HEIGHT);
					count.animate(false, new ComponentAnimation.FadeInFrame(ANIM_LEN, 1f));
				}
			}
		}

		@Override
		public void inventoryChanged(boolean changedSelection)
		{
			updateSelection(changedSelection);
		}
		
		/**
		 * Draws one selected item at whatever bounds its ItemState transitions give it.
		 */
		private class ItemComponent extends DisplayComponent
		{
			private BlockItem contained;
			private ItemState state;
			
			public ItemComponent(BlockItem contained)
			{
				this.contained = contained;
				state = ItemState.NOT_VISIBLE;
			}

			@Override
			public ComponentController createController()
			{
				return null;
			}
			
			/**
			 * transitionTo is called on the old state, so the stored state must be replaced only
			 * after the animation is started. The component is added to the strip before any
			 * visible transition.
			 */
			public void setState(ItemState state)
			{
				if(state != ItemState.NOT_VISIBLE)
					InventoryComponent.this.add(this);
				this.state.transitionTo(this, state);
				this.state = state;
			}

			@Override
			public TooltipComponent getTooltip()
			{
				// Item tooltips appear only while the map component's help mode is active.
				if(shownMapComponent.isHelpActive())
					return contained.getTooltip();
				return null;
			}

			@Override
			public void drawFull(Graphics2D g)
			{
				if(contained != null)
					contained.renderItem(g, getXTop(), getYTop(), getWidth(), getHeight());
			}
		}

	}
	
	
	/**
	 * Horizontal gap between objective panels.
	 */
	private final static int SPACE_BETWEEN = 8;
	
	/**
	 * Shows one panel per visible map objective, kept in the map's order, and re-lays them out
	 * whenever the map reports a change.
	 */
	private class ObjectivesComponent extends DisplayPanel implements ObjectivesListener
	{
		private List<PlayableObjectivePanel> listed; 
		private PlayableObjectivePanel exitPanel;
		
		public ObjectivesComponent()
		{
			shownMap.setObjectivesListener(this);
			listed = new ArrayList<>();
		}

		@Override
		public void loadContents()
		{
			updateObjectives();
		}

		@Override
		public void objectivesUpdated()
		{
			updateObjectives();
		}
		
		/**
		 * hasActive becomes true if any visible objective is not critical. When there is none, a
		 * locate-exit panel is shown once.
		 */
		private void updateObjectives()
		{
			int xStart = getWidth();
			boolean hasActive = false;
			
			List<PlayableObjectivePanel> removed = new ArrayList<>(listed.size());
			for(Objective o : shownMap.getObjectives())
			{
				boolean foundInList = false;
				for(PlayableObjectivePanel panel : listed)
				{
					if(panel.getObjective() == o)
					{
						foundInList = true;
						
						// A panel whose objective became hidden slides down 150 px while fading,
						// and is dropped from the list after the loop.
						if(!o.isVisible(shownMap))
						{
							removed.add(panel);
							panel.animate(false, new ComponentAnimation.MoveFrame(0, 150, ANIM_LEN), new ComponentAnimation.FadeOutFrame(ANIM_LEN, 1f)
							);
						}
						else
						{
							panel.updateStatus();
							hasActive |= !o.isCritical();
						}
						break;
					}
				}
				if(foundInList)
					continue;
				
				if(o.isVisible(shownMap))
				{
					listed.add(new PlayableObjectivePanel(o));
					hasActive |= !o.isCritical();
				}
			}
			
			listed.removeAll(removed);
			
			// lay the panels out from right to left
			for(int i = listed.size() - 1; i >= 0; i--)
			{
				PlayableObjectivePanel panel = listed.get(i);
				final int width = panel.getWidth();
				// New panels are placed directly, while existing ones animate by the distance to
				// their new x.
				if(panel.getParent() == null)
					add(panel, xStart - width, 0, -1, -1);
				else if(xStart - width != panel.getXTop())
					panel.animate(false, new ComponentAnimation.MoveFrame(xStart - width - panel.getXTop(), 0, ANIM_LEN));
				xStart -= width + SPACE_BETWEEN;
			}
			
			// exitPanel stays set and is not in listed, so it is added only once and is not moved
			// by later layouts.
			if(!hasActive && exitPanel == null)
			{
				PlayableObjectivePanel panel = exitPanel = new PlayableObjectivePanel(new LocateObjective());
				panel.animate(false, new ComponentAnimation.FadeInFrame(ANIM_LEN, 1f));
				add(panel, xStart - panel.getWidth(), 0, -1, -1);
			}
		}
	}
	
	public void update()
	{
		// Shows the player step count taken from the map controller's replay.
		stepCount.getText().setTextPartData(0, Integer.toString(shownMap.getController().getReplay().getPlayerSteps()));
	}
}
