/*
 * Starts the game. The first argument picks dev mode, and data and images load from directories or
 * archives. Save folders are created, then fonts, logging, sound, parsed data and the window are
 * set up, in that order. It keeps public static state (the window, the random source and the
 * dev-mode flag) and one Timer that runs delayed and repeating tasks. Window key bindings for
 * exit, escape, enter, tab, quick save, quick load, help and screenshots are registered during
 * display setup.
 */
package main;

import file.FileSystem;

import game.GameUI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

import log.LogWriter;

import map.Coordinate;

import menu.IntroUI;

import net.Client;
import net.ProtocolCommand;

import parser.RootParser;

import settings.BindingSettings;

import sound.SoundLibrary;

import ui.DisplayUI;
import ui.DisplayWindow;
import ui.helpers.KeyAction;
import ui.helpers.KeyInput;
import ui.text.ManagedFont;

public class Main {
	public static DisplayWindow window;
	public static boolean devMode;
	private static RenderedDisplay display;
	/**
	 * One Timer thread runs every task from schedulePeriodical and scheduleEvent, so a slow task
	 * delays the ones after it.
	 */
	private static Timer timer = new Timer();
	public static Random random;
	private static Robot mouseControl;
	
	private static void initFonts(){
		Font f = null;
		try{
			f = Font.createFont(Font.TRUETYPE_FONT, FileSystem.getInputStream("data/px10.ttf"));
		}catch(Exception e){
			e.printStackTrace();
		}
		// Every managed font derives from the one TrueType file, at sizes 16, 20 and 30.
		ManagedFont.DEFAULT_SMALL = new ManagedFont(f.deriveFont(Font.PLAIN, 16), Color.BLACK);
		ManagedFont.DEFAULT_SMALL_SOFT = new ManagedFont(f.deriveFont(Font.PLAIN, 16), new Color(17, 17, 17));
		ManagedFont.DEFAULT_SMALL_WHITE = new ManagedFont(f.deriveFont(Font.PLAIN, 16), Color.WHITE);
		ManagedFont.DEFAULT_SMALL_BOLD = new ManagedFont(f.deriveFont(Font.BOLD, 16), Color.WHITE);
		ManagedFont.DEFAULT_SMALL_BOLD_BLACK = new ManagedFont(f.deriveFont(Font.BOLD, 16), Color.BLACK);
		ManagedFont.DEFAULT_MEDIUM = new ManagedFont(f.deriveFont(Font.BOLD, 20), Color.WHITE);
		ManagedFont.DEFAULT_LARGE = new ManagedFont(f.deriveFont(Font.BOLD, 30), Color.WHITE);
		ManagedFont.GAME_MENU_FONT = new ManagedFont(f.deriveFont(Font.BOLD, 30), Color.WHITE);  
		ManagedFont.DEFAULT_SMALL_SOFT.setShadowOverride(1);
	}
	
	private static void initDisplay(){
		window = DisplayWindow.getInstance();
		window.addDirectKeyInput(new KeyInput(KeyEvent.VK_F4, false, false, true), new KeyAction(false){
			@Override
			public void run(KeyInput trigger) {
				exit();
			}
		});
		window.addDirectKeyInput(new KeyInput(KeyEvent.VK_ESCAPE, false, false, false), new KeyAction(false){
			@Override
			public void run(KeyInput trigger) {
				window.escape();
			}
		});
		window.addDirectKeyInput(new KeyInput(KeyEvent.VK_ENTER, false, false, false), new KeyAction(false){
			@Override
			public void run(KeyInput trigger) {
				window.enter();
			}
		});
		window.addDirectKeyInput(new KeyInput(KeyEvent.VK_TAB, false, false, false), new KeyAction(false){
			@Override
			public void run(KeyInput trigger) {
				window.tab();
			}
		});
		window.addDirectKeyInput(BindingSettings.getBinding("QuickSave"), new KeyAction(false){
			@Override
			public void run(KeyInput trigger) {
				GameUI.quickSave();
			}
		});
		window.addDirectKeyInput(BindingSettings.getBinding("QuickLoad"), new KeyAction(false){
			@Override
			public void run(KeyInput trigger) {
				GameUI.quickLoad();
			}
		});
		window.addDirectKeyInput(BindingSettings.getBinding("Help"), new KeyAction(false){
			@Override
			public void run(KeyInput trigger) {
				DisplayUI ui = window.getUI();
				if(ui instanceof GameUI){
					((GameUI)ui).toggleHelp();
				}
			}
		});
		window.addGlobalKeyInput("Screenshot", new KeyAction(false){
			@Override
			public void run(KeyInput trigger) {
				try{
					BufferedImage bi = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_RGB);
					Graphics2D g = bi.createGraphics();
					// Shifting by the negative insets paints the area inside the window insets at
					// the image origin.
					g.translate(-window.getLeftInset(), -window.getTopInset());
					window.inputAndPaint(g);
					// Subtracting the time from Long.MAX_VALUE gives newer screenshots smaller
					// numbers, so they sort first by name.
					File destination = new File("screenshots/"+(Long.MAX_VALUE-System.currentTimeMillis())+".png");
					destination.getParentFile().mkdirs();
					ImageIO.write(bi, "PNG", destination);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		refreshDisplay();
		try{
			window.loadUI(new IntroUI());
		}catch(Exception e1){e1.printStackTrace();}
		window.restoreCursor();
	}
	
	/**
	 * Clears any previous display, then builds and shows a new one for the window. The current UI,
	 * if there is one, is loaded into the window again.
	 */
	public static void refreshDisplay(){
		if(display!=null){
			display.clear();
		}
		display = new RenderedDisplay(window);
		display.show();
		if(window.getUI() != null){
			window.loadUI(window.getUI());
		}
	}
	
	public static void exit(){
		// BYE is sent only when logged in. The JVM then ends with status 0.
		if(Client.isLoggedIn()){
			Client.send(ProtocolCommand.BYE);
		}
		System.exit(0);
	}
	
	public static void main(String[] args) throws Exception {
		// In dev mode, data and images are read from plain directories instead of the .bin
		// archives.
		if(args.length > 0 && args[0].equals("-lolhax")){
			devMode = true;
		}
		Thread timerAccuracy = new Thread(){ //long-sleeping daemon thread kept alive for timer accuracy
			@Override
			public void run() {
				try{
					Thread.sleep(Long.MAX_VALUE);
				}catch(Exception e){}
			}
		};
		// As a daemon, this thread does not keep the JVM from exiting.
		timerAccuracy.setDaemon(true);
		timerAccuracy.start();
		random = new Random();
		if(devMode){
			FileSystem.loadDirectory(new File("data"));
			FileSystem.loadDirectory(new File("images"));
		}else{
			FileSystem.loadArchive("data.bin");
			FileSystem.loadArchive("images.bin");
		}
		if(!Statics.CUSTOM_LEVEL_DIR.exists()){
			Statics.CUSTOM_LEVEL_DIR.mkdirs();
		}
		if(!Statics.LOCAL_SAVE_DIR.exists()){
			Statics.LOCAL_SAVE_DIR.mkdirs();
		}
		if(!Statics.ONLINE_SAVE_DIR.exists()){
			Statics.ONLINE_SAVE_DIR.mkdirs();
		}
		initFonts();
		LogWriter.initialize();
		SoundLibrary.init();
		RootParser.rootParser.parseData();
		// Fonts, sound and parsed data are ready before initDisplay builds the window and loads
		// the intro UI.
		initDisplay();
	}
		
	public static int getLastFrameDuration(){
		return display.getLastFrameDuration();
	}
	
	/**
	 * Runs r first after delay milliseconds and then every delay milliseconds. The task is
	 * returned so callers can cancel it. A delay of 0 or less makes Timer throw, since the period
	 * must be positive.
	 */
	public static DelayedTask schedulePeriodical(Runnable r, int delay){
		DelayedTask returned = new DelayedTask(r);
		timer.schedule(returned, delay, delay);
		return returned;
	}
	
	/**
	 * Runs r once after delay milliseconds. A negative delay makes Timer throw.
	 */
	public static DelayedTask scheduleEvent(Runnable r, int delay){
		DelayedTask returned = new DelayedTask(r);
		timer.schedule(returned, delay);
		return returned;
	}
	
	public static void setCursor(Cursor cursor){
		display.getFrame().setCursor(cursor);
	}
	
	/**
	 * When the mouse sits on any edge pixel of the window, moves it one pixel inward on both axes:
	 * +1 at the left or top edge, otherwise -1. For example, at x=0, y=50 it moves right one and
	 * up one.
	 */
	public static void checkMouseBorder(){
		Coordinate c = window.getMousePosition();
		if(c.getX() == 0 || c.getY() == 0 || c.getX() == window.getWidth()-1 || c.getY() == window.getHeight()-1){
			// The Robot is created lazily, the first time the mouse reaches an edge.
			if(mouseControl == null){
				try{
					mouseControl = new Robot();
				}catch(Exception e){e.printStackTrace();}
			}
			Point p = window.getAbsoluteMousePosition();
			mouseControl.mouseMove(p.x + (c.getX() == 0 ? 1 : -1), p.y + (c.getY() == 0 ? 1 : -1));
		}
	}
	
	/**
	 * Wraps a Runnable as a TimerTask so it can go on the shared Timer.
	 */
	public static class DelayedTask extends TimerTask {
		private Runnable r;
		
		public DelayedTask(Runnable r){
			this.r = r;
		}
		
		@Override
		public void run() {
			r.run();
		}
	}
}
