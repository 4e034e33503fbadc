/*
 * Runs a sequence of frames against a DisplayComponent one at a time. initialize starts the first
 * frame. Each call to resolve asks the current frame whether it has finished, and when it has,
 * moves to the next frame and initializes it. After the last frame it clears the component's
 * animation with setAnimation(null). Timed frames take a duration in milliseconds, convert it to
 * nanoseconds and measure from the moment their init runs. CompositeFrame lets several frames run
 * side by side as a single step.
 */
package ui.helpers;

import java.util.ArrayList;
import java.util.List;

import ui.DisplayComponent;

public class ComponentAnimation {

	private List<AnimationFrame> frames;
	/**
	 * Index into frames of the frame now running. initialize resets it to zero and resolve
	 * advances it.
	 */
	private int frame;
	
	/**
	 * When true, the component is set clickthrough for the whole run and set back when the last
	 * frame finishes.
	 */
	private boolean preventClick;
	
	public ComponentAnimation(boolean preventClick){
		this.preventClick = preventClick;
		frames = new ArrayList<AnimationFrame>();
	}
	
	public void addFrame(AnimationFrame frame){
		frames.add(frame);
	}
	
	/**
	 * Must run before the first resolve, and needs at least one frame, because frames.get(0)
	 * throws IndexOutOfBoundsException on an empty list.
	 */
	public void initialize(DisplayComponent victim){
		frame = 0;
		frames.get(0).init(victim);
		if (preventClick)
			victim.setClickthrough(true);
	}
	
	public void resolve(DisplayComponent displayComponent){
		// At most one frame advances per call, so a frame that finishes instantly, like
		// DeleteFrame, still takes one resolve call to be passed.
		if (frames.get(frame).resolve(displayComponent)){
			frame ++;
			// For example, with three frames, finishing index 2 makes frame equal 3, which is the
			// list size, so the animation ends.
			if (frames.size() == frame){
				displayComponent.setAnimation(null);
				if (preventClick)
					displayComponent.setClickthrough(false);
			}
			else {
				// The next frame is initialized only now, so its timer starts when this call saw
				// the previous frame finish, not when the animation began.
				frames.get(frame).init(displayComponent);
			}
		}
	}
	
	public static interface AnimationFrame {
		
		/** Initializes the animation
		 *
		 * @param victim
		 *
		 */
		public void init(DisplayComponent victim);
		
		/** Runs the frame. Returns true if the frame has finished, false if still running.
		 * Handles the frame ending, e.g. deleting a component at the end.
		 * 
		 * @param victim
		 * @return
		 */
		public boolean resolve(DisplayComponent victim);
		
	}
	
	public static class FadeOutFrame implements AnimationFrame {
		
		private long duration;
		private float startTrans;
		private long startTime;
		
		public FadeOutFrame(int duration, float startTrans){
			// The multiplication is done in long because 3000 ms is 3,000,000,000 ns, which would
			// overflow an int.
			this.duration = duration * 1000000L;
			this.startTrans = startTrans;
		}
		
		@Override
		public void init(DisplayComponent victim) {
			startTime = System.nanoTime();
		}

		@Override
		public boolean resolve(DisplayComponent victim) {
			long time = System.nanoTime();
			// This is the elapsed fraction, capped at 1. For example, 250 ms into a 500 ms fade
			// gives 0.5, so the transparency becomes 0.5 * startTrans.
			float frac = Math.min((float)(time - startTime) / duration, 1);
			victim.setTransparency((1 - frac) * startTrans);
			if (frac >= 1){
				// A finished fade-out removes the component itself before reporting done.
				victim.remove();
				return true;
			}
			else
				return false;
		}
		
	}
	
	public static class FadeInFrame implements AnimationFrame {
		
		private long duration;
		private float startTrans;
		private float endTrans;
		private long startTime;
		
		public FadeInFrame(int duration, float endTrans){
			// With this constructor the fade always starts from transparency 0.
			this(duration, 0, endTrans);
		}
		
		public FadeInFrame(int duration, float startTrans, float endTrans){
			this.duration = duration * 1000000L;
			this.startTrans = startTrans;
			this.endTrans = endTrans;
		}
		
		@Override
		public void init(DisplayComponent victim) {
			startTime = System.nanoTime();
			victim.setTransparency(startTrans);
		}

		@Override
		public boolean resolve(DisplayComponent victim) {
			long time = System.nanoTime();
			float frac = Math.min((float)(time - startTime) / duration, 1);
			// Interpolates linearly. For example, fading from 0.2 to 1.0 sets 0.6 at the halfway
			// point.
			victim.setTransparency(startTrans + frac * (endTrans - startTrans));
			if (frac >= 1){
				return true;
			}
			else
				return false;
		}
		
	}
	
	public static class WaitFrame implements AnimationFrame {

		private long duration;
		private long startTime;
		
		public WaitFrame(int duration){
			this.duration = duration * 1000000L;
		}
		
		@Override
		public void init(DisplayComponent victim) {
			startTime = System.nanoTime();
		}

		@Override
		public boolean resolve(DisplayComponent victim) {
			// Reports done on the first resolve after the full duration has passed, and never
			// earlier.
			if (startTime + duration < System.nanoTime())
				return true;
			return false;
		}
		
	}
	
	public static class DeleteFrame implements AnimationFrame {
		
		public DeleteFrame(){
			
		}
		
		@Override
		public void init(DisplayComponent victim) {
			// Removal happens during init, and resolve then reports completion right away.
			victim.remove();
		}

		@Override
		public boolean resolve(DisplayComponent victim) {
			return true;
		}
		
	}
	
	public static class ResizeFrame implements AnimationFrame {
		
		private int endWidth;
		private int endHeight;
		
		private long duration;
		private long startTime;
		
		private int startWidth;
		private int startHeight;
		
		public ResizeFrame(int endWidth, int endHeight, int duration){
			this.endWidth = endWidth;
			this.endHeight = endHeight;
			this.duration = duration * 1000000L;
		}

		@Override
		public void init(DisplayComponent victim) {
			// The starting size is read at init rather than at construction, so the resize begins
			// from whatever size the component has when this frame starts.
			startWidth = victim.getWidth();
			startHeight = victim.getHeight();
			startTime = System.nanoTime();
		}

		@Override
		public boolean resolve(DisplayComponent victim) {
			long time = System.nanoTime();
			
			double frac = Math.min((double)(time - startTime) / duration, 1);
			
			// For example, a width going from 100 to 200 at frac 0.25 gives 125. The int cast
			// truncates the step toward zero.
			int curWidth = startWidth + (int)((endWidth - startWidth) * frac);
			int curHeight = startHeight + (int)((endHeight - startHeight) * frac);
			
			victim.setWidth(curWidth);
			victim.setHeight(curHeight);
			
			if (frac >= 1)
				return true;
			return false;
		}
		
	}
	
	public static class MoveFrame implements AnimationFrame {
		
		private int dX;
		private int dY;
		
		private long duration;
		private long startTime;
		
		private int startX;
		private int startY;
		
		public MoveFrame(int dX, int dY, int duration){
			this.dX = dX;
			this.dY = dY;
			this.duration = duration * 1000000L;
		}

		@Override
		public void init(DisplayComponent victim) {
			// The move is relative: dX and dY are offsets added to the position read here, not
			// target coordinates.
			startX = victim.getXTop();
			startY = victim.getYTop();
			startTime = System.nanoTime();
		}

		@Override
		public boolean resolve(DisplayComponent victim) {
			long time = System.nanoTime();
			
			double frac = Math.min((double)(time - startTime) / duration, 1);
			
			// For example, a dX of -30 at frac 0.5 moves the component 15 pixels left of startX.
			int curX = startX + (int)(dX * frac);
			int curY = startY + (int)(dY * frac);
			
			victim.setXTop(curX);
			victim.setYTop(curY);
			
			if (frac >= 1)
				return true;
			return false;
		}
		
	}
	
	/** A single animation frame comprised of multiple animation frames
	 *
	 */
	public static class CompositeFrame implements AnimationFrame {
		
		/**
		 * All of these frames share one component and are initialized and resolved together.
		 */
		private AnimationFrame[] frames;
		
		public CompositeFrame(AnimationFrame... frames){
			this.frames = frames;
		}

		@Override
		public void init(DisplayComponent victim) {
			for (int i = 0; i < frames.length; i++)
				frames[i].init(victim);
		}

		@Override
		public boolean resolve(DisplayComponent victim) {
			boolean finished = true;
			for (int i = 0; i < frames.length; i++)
				finished = frames[i].resolve(victim) && finished;
			return finished;
		}
		
	}
	
}
