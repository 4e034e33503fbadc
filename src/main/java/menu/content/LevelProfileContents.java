/*
 * Shows a profile screen for one online level: a preview, the level's name, creator and
 * description, its play count, a top-score list and two star-rating widgets. The constructor wires
 * the play, favourite, refresh and back buttons, and it sends a GET_LEVEL request only when some
 * requested data element is missing from the level's info. levelDownloaded clears activeRequested
 * and rebuilds the layout through loadContents, which shows only a spinner until TIMES_PLAYED is
 * present. Clicks on the rating widgets feed one shared RatingHandler thread, which tries to merge
 * the fun and difficulty votes into a single PUT_SCORE message.
 */
package menu.content;

import editor.ui.MessageComponent;

import engine.GameMath;
import engine.Language;

import game.GameSource;
import game.GameUI;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import main.Main;
import main.Statics;

import map.DataElement;
import map.DataSet;
import map.MapMetaData;

import menu.MenuContents;
import menu.MenuUI;
import menu.ui.LevelPreviewComponent;

import net.Client;
import net.PlayerInfo;
import net.ProtocolCommand;

import player.HighScore;

import sound.SoundLibrary;

import ui.DisplayComponent;
import ui.components.ButtonComponent;
import ui.components.DisplayPanel;
import ui.components.DummyComponent;
import ui.components.ListComponent;
import ui.components.LoadingAnimationComponent;
import ui.components.TextComponent;
import ui.controller.ComponentController;
import ui.helpers.InputEvent;
import ui.helpers.InputListener;
import ui.helpers.button.BorderedButtonStyle;
import ui.image.ImageLibrary;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.StringLayout;
import ui.text.parts.FormattedTextPart;
import ui.text.parts.SimpleTextPart;

public class LevelProfileContents
extends MenuContents {

	private static final BufferedImage RATING_FULL = ImageLibrary.getImage("UIRatingFull").getImage(null);
	private static final BufferedImage RATING_EMPTY = ImageLibrary.getImage("UIRatingEmpty").getImage(null);
	private static final BufferedImage RATING_HALF = ImageLibrary.getImage("UIRatingHalf").getImage(null);

	/**
	 * The star height is also the width of each star slot, so the widget width (five slots) and
	 * the hover-to-star math both depend on it.
	 */
	private static final int IMG_SIZE = RATING_FULL.getHeight();

	/**
	 * Set by loadContents; setStatusMessage reads it, so loadContents must have run on some
	 * instance before a status message is set.
	 */
	public static LevelProfileContents activeProfile;
	/**
	 * Points at the instance waiting for a GET_LEVEL reply; requestData sets it and
	 * levelDownloaded clears it.
	 */
	public static LevelProfileContents activeRequested;

	private MapMetaData level;
	private ButtonComponent play, fave, refresh, back;
	private MenuContents returnContents;
	private TextComponent ratingLabel;
	/**
	 * Created lazily on the first vote and shared by both rating widgets, so a fun vote and a
	 * difficulty vote can travel together.
	 */
	private RatingHandler handler;
	private MessageComponent msg;

	public LevelProfileContents(MapMetaData level, MenuContents returnContents, DataSet additionalData) {
		this.level = level;
		this.returnContents = returnContents;

		play = new ButtonComponent(null, new BorderedButtonStyle(ImageLibrary.getImage("tool_play")));
		play.addInputListener(new InputListener() {
			@Override
			public void inputPerformed(InputEvent event) {
				Main.window.loadUI(new GameUI(level.getCleanMap(false), GameSource.ONLINE_PLAY, MenuUI.getUI()));
			}
		});

		fave = new ButtonComponent(null, new BorderedButtonStyle(ImageLibrary.getImage("tool_fave")));
		fave.addInputListener(new InputListener() {
			@Override
			public void inputPerformed(InputEvent event) {
				// Disables the button before sending, so repeated clicks within the disable period
				// cannot queue more favourite requests.
				fave.disable(2000);
				Client.send(ProtocolCommand.PUT_FAVOURITE, new byte[][]{GameMath.getBytes(level.getLevelID(), 4)});
			}
		});

		refresh = new ButtonComponent(null, new BorderedButtonStyle(ImageLibrary.getImage("tool_reload")));
		refresh.addInputListener(new InputListener() {
			@Override
			public void inputPerformed(InputEvent event) {
				setStatusMessage(Language.getString(":UILevelRefreshed"));
				// Refresh always asks for the full data set, unlike the constructor, which asks
				// only when an element is missing.
				requestData(DataSet.FULL);
			}
		});

		back = new ButtonComponent(null, MenuUI.BACK_BUTTON_STYLE);
		back.addInputListener(new InputListener() {
			@Override
			public void inputPerformed(InputEvent event) {
				MenuUI.loadMenu(returnContents);
			}
		});

		msg = new MessageComponent();

		// A null set means no extra data is wanted, so nothing is requested and the screen works
		// with the info the level already has.
		if (additionalData != null) {
			boolean needsRequest = false;

			for (DataElement ele: additionalData.getData()) {
				if (level.getInfo().getElement(ele) == null) {
					needsRequest = true;
					break;
				}
			}

			if (needsRequest) {
				requestData(additionalData);
			}
		}
	}

	private void requestData(DataSet additionalData) {
		activeRequested = this;
		// Message layout: bytes 0 to 3 hold the level ID and byte 4 the DataSet ordinal; for
		// example, ordinal 2 gives message[4] = 2.
		byte[] message = new byte[5];
		GameMath.writeNumber(message, level.getLevelID(), 0, 4);
		message[4] = (byte) additionalData.ordinal();
		Client.send(ProtocolCommand.GET_LEVEL, new byte[][]{message});
	}

	@Override
	public void loadContents() {
		activeProfile = this;
		parentPanel.clear();

		// TIMES_PLAYED serves as the sign that the detailed info has arrived; without it, only the
		// loading spinner in the else branch is shown.
		if (!(level.getInfo().getElement(DataElement.TIMES_PLAYED) == null)) { //First, level is updated
			parentPanel.add(new LevelPreviewComponent(level, false), 20, 50, 370, 278);

			// 338 is the y just below the preview (50 + 278 + 10). Each text block is wrapped at
			// width 370 to measure its height, and start then advances by that height plus 10.
			int start = 338;
			MarkupTextString text = new MarkupTextString(ManagedFont.DEFAULT_MEDIUM, 10, StringLayout.WRAP, new SimpleTextPart(level.getMapName()));
			text.setBounds(370, 1000);
			int currentH = text.getHeight();
			parentPanel.add(new TextComponent(text), 20, start, 370, currentH);

			start += currentH + 10;
			text = new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 10, StringLayout.WRAP, new SimpleTextPart(Language.getString(":UICreator") + " "), new FormattedTextPart(level.getAuthor(), ManagedFont.DEFAULT_SMALL_BOLD));
			text.setBounds(370, 1000);
			currentH = text.getHeight();
			parentPanel.add(new TextComponent(text), 20, start, 370, currentH);

			start += currentH + 10;
			text = new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 10, StringLayout.WRAP, new SimpleTextPart(level.getDescription()));
			text.setBounds(370, 1000);
			currentH = text.getHeight();
			parentPanel.add(new TextComponent(text), 20, start, 370, currentH);

			// The buttons sit 60 pixels above the panel bottom, spaced 50 pixels apart.
			parentPanel.add(play, 20, parentPanel.getHeight() - 60, 40, 40);
			parentPanel.add(fave, 70, parentPanel.getHeight() - 60, 40, 40);
			parentPanel.add(refresh, 120, parentPanel.getHeight() - 60, 40, 40);

			parentPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_WHITE, 10,
					new SimpleTextPart(Language.getString(":UIPlayedCount")), new FormattedTextPart(" " + Integer.toString(level.getTimesPlayed()) + " ", ManagedFont.DEFAULT_SMALL_BOLD), new SimpleTextPart(Language.getString(":UIPlayedCount2"))
					)), 22, parentPanel.getHeight() - 80, 1000, 20);

			parentPanel.add(msg, 170, parentPanel.getHeight() - 60, 600, 40);

			// A null array means the scores have not arrived yet, and a spinner takes the place of
			// the list.
			HighScore[] scores = (HighScore[]) level.getInfo().getElement(DataElement.HIGH_SCORES);

			if (scores != null) {
				//show scores
				parentPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_MEDIUM, 18, new SimpleTextPart(Language.getString(":UITopScores")))), 410, 20, 370, 30);

				HighScore ownScore = (HighScore) level.getInfo().getElement(DataElement.OWN_SCORE);
				int curRank = 1;
				int ownIdx = -1;

				List<DisplayComponent> scoreComps = new ArrayList<>();
				for (int i = 0; i < scores.length; i++) {
					// The own score goes before the first listed score that is greater than or
					// equal to it, and later ranks shift down by one. For example, with scores 10,
					// 20, 30 and an own score of 15, the ranks are 10 at 1, own at 2, 20 at 3 and
					// 30 at 4.
					if (ownIdx == -1 && ownScore != null && ownScore.getScore() <= scores[i].getScore()) {
						ownIdx = scoreComps.size();
						scoreComps.add(new ScoreComponent(ownScore, curRank++));
					}

					scoreComps.add(new ScoreComponent(scores[i], curRank++));
				}

				// An own score that was never inserted is appended with rank 0, which
				// ScoreComponent draws without a rank number.
				if (ownIdx == -1 && ownScore != null) {
					ownIdx = scoreComps.size();
					scoreComps.add(new ScoreComponent(ownScore, 0));
				}

				// Pads the list until it has HIGH_SCORE_SIZE + 1 rows, which keeps room for an
				// extra own-score row and keeps the list height steady.
				while (scoreComps.size() <= Statics.HIGH_SCORE_SIZE) {
					scoreComps.add(new DummyComponent());
				}

				ListComponent list = new ListComponent(scoreComps, false);
				// ownIdx stays -1 when there is no own score, so no row is selected.
				list.setSelectedIndex(ownIdx);
				list.drawHighlightMarker(false);
				list.setFillStyle(MenuUI.MENU_FILL_STYLE);
				list.setBorder(MenuUI.MENU_BORDER);
				parentPanel.add(list, 410, 50, 370, 0);
			} else {
				//loading scores
				parentPanel.add(new LoadingAnimationComponent(), 579, 143, 32, 32);
			}

			parentPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_MEDIUM, 18, new SimpleTextPart(Language.getString(":UIRating")))), 498, 420, 195, 30);

			// Authors cannot rate their own levels; in that case ratingLabel is not created, and
			// the widgets touch it only while ratings are allowed.
			boolean ratingsAllowed = !level.getAuthor().equals(PlayerInfo.getPlayerName());
			parentPanel.add(new RatingComponent(DataElement.FUN_RATING, ratingsAllowed), 498, 450, 0, 0);
			parentPanel.add(new RatingComponent(DataElement.DIFF_RATING, ratingsAllowed), 498, 470, 0, 0);

			parentPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 10, new SimpleTextPart((Language.getString(":UIFunRating"))))), 593, 450, 100, 18);
			parentPanel.add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 10, new SimpleTextPart((Language.getString(":UIDiffRating"))))), 593, 470, 100, 18);

			if (ratingsAllowed) {
				ratingLabel = new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 18, new SimpleTextPart("")));
				ratingLabel.setBorder(MenuUI.MENU_BORDER);
				ratingLabel.setFillStyle(MenuUI.MENU_FILL_STYLE);
				parentPanel.add(ratingLabel, 498, 490, 195, 24);
			}

			parentPanel.add(back, parentPanel.getWidth() - 55, parentPanel.getHeight() - 30, 50, 25);
		} else {
			// Centres the 32 by 32 spinner in the panel.
			parentPanel.add(new LoadingAnimationComponent(), (parentPanel.getWidth() - 32) / 2, (parentPanel.getHeight() - 32) / 2, 32, 32);
		}
	}

	public void levelDownloaded() {
		activeRequested = null;
		loadContents();
	}

	public MapMetaData getLevel() {
		return level;
	}

	@Override
	public void processEnter() {
		// Enter acts like clicking play.
		play.fireButton();
	}

	@Override
	public boolean processEscape() {
		MenuUI.loadMenu(returnContents);
		return true;
	}

	@Override
	public void unloadContents() {
	}

	public static void setStatusMessage(String status) {
		// Shows the text in white for 2500 milliseconds on the profile that was loaded last.
		activeProfile.msg.setText(status, Color.WHITE, 2500L);
	}

	private static class ScoreComponent
	extends DisplayPanel {

		public ScoreComponent(HighScore score, int rank) {
			super();

			// Rank 0 marks an own score outside the top list, so no rank number is drawn.
			if (rank > 0) {
				add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 10, new SimpleTextPart(rank + "."))), 5, 0, 25, 20);
			}
			add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 10, new SimpleTextPart(score.getPlayerName()))), 30, 0, 1000, 20);
			add(new TextComponent(new MarkupTextString(ManagedFont.DEFAULT_SMALL_BOLD, 34, new SimpleTextPart(Integer.toString(score.getScore())))), 0, 0, 365, 20);
		}

	}

	private class RatingComponent
	extends DisplayComponent {

		private boolean ratingsAllowed;
		private DataElement type;
		/**
		 * Caches the last hovered value, so the shared label text changes only when the hovered
		 * star count changes.
		 */
		private int prevScore;
		/**
		 * score counts half stars (2 per full star), and selectedScore is the hovered star count
		 * from 1 to 5, or 0 when nothing is hovered.
		 */
		private int score, selectedScore;
		private boolean hasRated;

		public RatingComponent(DataElement type, boolean ratingsAllowed) {
			this.type = type;
			score = level.getInfo().getInt(type);
			this.ratingsAllowed = ratingsAllowed;
		}

		@Override
		public ComponentController createController() {
			return new ComponentController() {
				@Override
				public void onMousePressed(int button) {
					if (!hasRated && ratingsAllowed) {
						SoundLibrary.playSound("sounds/click_1.wav");
						// Doubling turns the clicked star count into half-star units, so the
						// clicked stars stay full after the vote.
						score = selectedScore * 2;
						ratingLabel.getText().setTextPartData(0, Language.getString(":UIVoted"));
						hasRated = true;

						if (handler == null) {
							handler = new RatingHandler(level.getLevelID());
							new Thread(handler).start();
						}

						// Passes only this widget's rating; the other value is 0, and
						// updateRatings leaves a stored rating unchanged when it receives 0.
						handler.updateRatings(RatingComponent.this.type == DataElement.FUN_RATING ? selectedScore : 0, RatingComponent.this.type == DataElement.DIFF_RATING ? selectedScore : 0);
					}
				}
			};
		}

		@Override
		public void drawFull(Graphics2D g) {
			int score = this.score;
			int x = getMouseX();

			if (!hasRated && ratingsAllowed && x >= 0) {
				// For example, with IMG_SIZE 16 and x = 40, 40 / 16 = 2 gives 3 stars, which the
				// loop draws as a score of 6, meaning three full stars.
				selectedScore = (x / IMG_SIZE) + 1;
				score = selectedScore * 2;

				if (prevScore != score) {
					prevScore = score;
					ratingLabel.getText().setTextPartData(0, getRatingLabel());
				}
			} else {
				selectedScore = 0;

				// Clears the hover text once the pointer leaves, but only before a vote, so the
				// "voted" text stays.
				if (!hasRated && prevScore != 0) {
					ratingLabel.getText().setTextPartData(0, "");
					prevScore = 0;
				}
			}

			for (int i = 0; i < 5; i++) {
				BufferedImage drawn;
				// Each star uses up 2 half-star units; a score of 7 draws full, full, full, half,
				// empty.
				if (score >= 2) {
					drawn = RATING_FULL;
				} else if (score == 1) {
					drawn = RATING_HALF;
				} else {
					drawn = RATING_EMPTY;
				}
				g.drawImage(drawn, getXTop() + IMG_SIZE * i, getYTop(), null);
				score -= 2;
			}
		}

		private String getRatingLabel() {
			if (type == DataElement.FUN_RATING) {
				// Appends the star count to the key, for example ":UIFunRating3".
				return Language.getString(":UIFunRating" + selectedScore);
			}
			return Language.getString(":UIDiffRating" + selectedScore);
		}

		@Override
		public int getWidth() {
			return IMG_SIZE * 5;
		}

		@Override
		public int getHeight() {
			return IMG_SIZE;
		}

	}

	private static class RatingHandler
	implements Runnable {

		private int levelID;
		private int funRating;
		private int diffRating;
		/**
		 * Set once run has passed its wait, which tells updateRatings that a later rating needs
		 * another send.
		 */
		private boolean sent;

		public RatingHandler(int levelID) {
			this.levelID = levelID;
		}

		@Override
		public void run() {
			//Merge rating activity to minimise client requests
			try {
				synchronized (this) {
					// Waits up to 5000 milliseconds for the second rating unless both are already
					// known; the notify in updateRatings ends the wait early, and an interrupt
					// still leads to a send.
					if (funRating == 0 || diffRating == 0)
						this.wait(5000);
					sent = true;
				}
			} catch (InterruptedException e) {}

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GameMath.writeInt(levelID, out);
			// Each rating is written as a single byte, with 0 for a rating that was not given.
			out.write(funRating);
			out.write(diffRating);
			Client.send(ProtocolCommand.PUT_SCORE, out);
		}

		public void updateRatings(int fun, int diff) {
			if (fun != 0) {
				funRating = fun;
			}
			if (diff != 0) {
				diffRating = diff;
			}

			synchronized (this) {
				if (sent) { // the first rating went alone: send again with both
					sent = false;
					// The new thread's run finds both ratings set, so it skips the wait and sends
					// at once.
					new Thread(this).start();
				}
				if (funRating != 0 && diffRating != 0) {
					// Wakes the waiting run as soon as both ratings are known, so both go out in
					// one message.
					this.notify();
				}
			}
		}

	}

}
