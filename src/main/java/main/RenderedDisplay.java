/*
 * Opens the game's frame, either windowed and centred on the desktop or fullscreen with a display
 * mode switch to the configured resolution, then starts a separate draw thread that paints through
 * a double-buffered strategy. The DisplayWindow passed in gets the frame's mouse, key and wheel
 * events, its insets and bounds, and is asked once per frame to handle input and paint. show must
 * be called first, since it builds the frame that clear and getFrame use. The loop runs until
 * clear sets the shared volatile flag to false. It records the gap between frames and can sleep to
 * hold the rate near the screen's refresh rate.
 */
package main;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import settings.GameSettings;
import settings.GameSettings.SettingKey;

import ui.DisplayWindow;

public class RenderedDisplay {
    
    private static final Color WINDOW_BACKGROUND 	= Color.BLACK;
    
    private DisplayWindow window;
    /**
     * Volatile because clear runs on a different thread from the draw loop, which checks this flag
     * on every iteration.
     */
    private volatile boolean active = true;
    private Thread drawThread;
    private JFrame frame;
    /**
     * Set to the desktop size in windowed mode; in fullscreen they change only when a display mode
     * is actually applied.
     */
    private int screenWidth, screenHeight;
    /**
     * Written by the draw thread as the nanosecond gap between consecutive frame starts, truncated
     * to int.
     */
    private int frameDuration;

    public RenderedDisplay (DisplayWindow window) {
        this.window = window;
    }

    public void show () {
        // The property only takes effect if set before the Java2D pipeline starts, so it is set
        // here before the frame is created.
        if (GameSettings.getBoolean(SettingKey.OPENGL)) {
            System.setProperty("sun.java2d.opengl","true");
        } else {
            System.setProperty("sun.java2d.opengl","false");
        }
        
        GraphicsDevice screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        frame = new JFrame("Many Worlds Theory");
        // Only the draw thread paints, through the buffer strategy, so system repaint requests are
        // ignored.
        frame.setIgnoreRepaint(true);
        try {
            // An IOException is only printed, and the frame keeps its default icon.
            frame.setIconImage(ImageIO.read(RenderedDisplay.class.getResource("icon.png")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (GameSettings.getBoolean(SettingKey.WINDOW_MODE)) {
            frame.setUndecorated(GameSettings.getBoolean(SettingKey.DECORATIONLESS));
            //No resizing.
            frame.setResizable(false);
            //Should make the parent's insets available.
            frame.setVisible(true);
            screenWidth = screen.getDisplayMode().getWidth();
            screenHeight = screen.getDisplayMode().getHeight();
            int gameW = getResolution(true);
            int gameH = getResolution(false);
            // The outer size is the game size plus the insets, so the content area matches the
            // configured resolution. For example, 800x600 with a top inset of 30 and 8 on the
            // other sides gives 816x638, which on a 1920x1080 desktop is placed at 552,221.
            int panelW = gameW + frame.getInsets().left + frame.getInsets().right;
            int panelH = gameH + frame.getInsets().top + frame.getInsets().bottom;
            frame.setBounds(screenWidth/2 - panelW/2, screenHeight/2 - panelH/2, panelW, panelH);
            window.updateInsets(frame.getInsets().top, frame.getInsets().left);
            window.setBounds(frame.getX(), frame.getY(), gameW, gameH);
            frame.addComponentListener(new ComponentListener() {

                // Keeps the window's recorded screen position in step when the frame is dragged.
                // The other events need nothing, since the frame is not resizable.
                public void componentMoved(ComponentEvent e) {
                    window.updateTop(frame.getX(), frame.getY());
                }

                public void componentHidden(ComponentEvent e) {
                }

                public void componentResized(ComponentEvent e) {
                }

                public void componentShown(ComponentEvent e) {
                }
            });

        } else {
            //Fullscreen
            frame.setUndecorated(true);
            // Fullscreen is entered first, because display mode changes are only supported for a
            // fullscreen window.
            screen.setFullScreenWindow(frame);
            frame.setResizable(false);
            // The current mode is kept so that candidates can be matched on bit depth and refresh
            // rate.
            DisplayMode old = screen.getDisplayMode();
            if (screen.isDisplayChangeSupported()) {
                window.updateInsets(0, 0);
                window.setBounds(0, 0, getResolution(true), getResolution(false));
                DisplayMode lastAvailable = null;
                // Among modes of the configured size, an exact bit depth and refresh match is
                // applied at once and clears any fallback. Otherwise, the last mode seen within
                // one hertz is kept. With an old mode of 60 Hz, a 59 Hz mode becomes the fallback
                // and a 58 Hz mode is ignored.
                for (DisplayMode dp : screen.getDisplayModes()) {
                    if (dp.getWidth() == getResolution(true) && dp.getHeight() == getResolution(false)) {
                        if (dp.getBitDepth() == old.getBitDepth() && dp.getRefreshRate() == old.getRefreshRate()) {
                            screen.setDisplayMode(dp);
                            screenWidth = dp.getWidth();
                            screenHeight = dp.getHeight();
                            lastAvailable = null;
                            break;
                        } else if (dp.getRefreshRate() < old.getRefreshRate()+2 &&
                                    dp.getRefreshRate() > old.getRefreshRate()-2) {
                            lastAvailable = dp;
                        }
                    }
                }
                // If there is neither an exact match nor a fallback, the display mode and the
                // screen size fields stay as they were.
                if (lastAvailable != null) {
                    screen.setDisplayMode(lastAvailable);
                    screenWidth = lastAvailable.getWidth();
                    screenHeight = lastAvailable.getHeight();
                }
            } else {
                //resolution changing not allowed.
                window.updateInsets(0, 0);
                // Without mode switching, the game area covers the current desktop size instead of
                // the configured resolution.
                window.setBounds(0, 0, old.getWidth(), old.getHeight());
            }
        }


        // Creating a buffer strategy requires a displayable frame, which setVisible or
        // setFullScreenWindow above has already made it.
        frame.createBufferStrategy(2);
        // Disabled so that Tab and similar keys reach the key listener instead of moving focus.
        frame.setFocusTraversalKeysEnabled(false);
        frame.addMouseListener(window);
        frame.addKeyListener(window);
        frame.addMouseWheelListener(window);
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowActivated(WindowEvent e) {
                window.setActive(true);
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
                window.setActive(false);
            }

            @Override
            public void windowClosing(WindowEvent e) {
                Main.exit();
            }
        });

        drawThread = new Thread(new Runnable() {

            public void run() {
                BufferStrategy strategy = frame.getBufferStrategy();
                // Read inside the thread, so it sees any display mode applied by show.
                DisplayMode mode = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode();
                // Gives one refresh period in nanoseconds. At 60 Hz that is 16,666,666. A reported
                // rate of 0 falls back to 20 ms, which is 20,000,000.
                long frameNanos = (long)(((mode.getRefreshRate() != 0) ? (1000.0)/(1.0d*mode.getRefreshRate()) : 20.0) * 1000000);
                long startTime = 0, endTime = 0;
                while (active) {
                    try {
                        long lastStart = startTime;
                        startTime = System.nanoTime();
                        // Measured from start to start, so the gap includes the previous frame's
                        // sleep.
                        pushFrameDuration((int)(startTime-lastStart));                        
                        Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
                        
                        //Paint background
                        g.setComposite(AlphaComposite.SrcOver);
                        // Hints are set again on every frame because each getDrawGraphics call
                        // returns a new Graphics.
                        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                        g.setColor(WINDOW_BACKGROUND);
                        // Clears the window's area at its insets before the window paints over it.
                        g.fillRect(window.getLeftInset(), window.getTopInset(), window.getWidth(), window.getHeight());
                        //Paint the contents.
                        window.inputAndPaint(g);
                        g.dispose();
                        // Skipped once clear has run during this frame, since the frame may
                        // already be disposed.
                        if (active) strategy.show();
                        
                        endTime = System.nanoTime();
                        // The time left in the period. A 16,666,666 ns period with a 4,000,000 ns
                        // frame leaves 12,666,666.
                        int remaining = (int)(frameNanos-(endTime-startTime));
                        // LIMIT_FPS is read every frame, so toggling it takes effect immediately.
                        // Waits of 1 ms or less are skipped.
                        if (GameSettings.getBoolean(SettingKey.LIMIT_FPS) && remaining > 1000000) {
                            try {
                                // Split into milliseconds and leftover nanoseconds, so 12,666,666
                                // becomes sleep(12, 666666).
                                Thread.sleep(remaining / 1000000, remaining % 1000000);
                            } catch (Exception e) {
                                //Ignore thread's sleep interruption
                            }
                        }
                    } catch (Exception e) {
                        // An exception in one frame is only printed, and the loop goes on to the
                        // next frame.
                        e.printStackTrace();
                    }
                }
            }
        }, "Draw-Thread");
        // show returns right away while frames are drawn on this thread.
        drawThread.start();
    }
    
    /**
     * Clear this rendered display, freeing the screen to be used by something else.
     */
    public void clear () {
        active = false;
        GraphicsDevice screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        // This only has an effect after fullscreen, since windowed mode never sets a fullscreen
        // window.
        screen.setFullScreenWindow(null);
        frame.dispose();
    }
    
    /**
     * Get the time between the two most recent frames.
     */
    public int getLastFrameDuration () {
        return frameDuration;
    }
    
    /**
     * Push the time between the two most recent frames.
     */
    private void pushFrameDuration (int time) {
        frameDuration = time;
    }
    
    /**
     * A stored value of 0 means the current desktop size. That size is then saved, so later calls
     * return it directly; RES_X of 0 on a 1920-wide screen returns 1920 and stores "1920".
     */
    private static int getResolution (boolean x) {
        int res = GameSettings.getInt((x) ? SettingKey.RES_X : SettingKey.RES_Y);
        if (res == 0) {
            DisplayMode dm = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode();
            res = (x) ? dm.getWidth() : dm.getHeight();
            GameSettings.storeSetting((x) ? SettingKey.RES_X : SettingKey.RES_Y, Integer.toString(res));
            return res;
        } else {
            return res;
        }
    }

    /**
     * @return the frame
     */
    public JFrame getFrame() {
        return frame;
    }
}
