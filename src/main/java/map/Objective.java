/*
 * Base type for level objectives, with a fixed list of concrete classes whose positions act as
 * type codes in streams. toStream writes an objective's code byte and then its own data;
 * fromStream reads the code, creates that class and lets it load the rest. getAllObjectives keeps
 * one shared instance of each registered class. Subclasses supply state, completion tests and
 * editor components.
 */
package map;

import editor.ui.ObjectivesWindow;

import engine.Language;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import log.LogWriter;

import map.objectives.CollectObjective;
import map.objectives.DestroyObjective;

import ui.DisplayComponent;

public abstract class Objective
{

	/**
	 * The order is the stream format: each class's index is the byte written before its data, so
	 * reordering or inserting entries changes how existing data is read.
	 */
	private static List<Class<?>> objectiveClasses;

	static
	{
		objectiveClasses = new ArrayList<>();
		objectiveClasses.add(CollectObjective.class);
		objectiveClasses.add(DestroyObjective.class);
	}

	/**
	 * Shared instances filled lazily by getAllObjectives, one per registered class.
	 */
	private static List<Objective> objectives;

	static
	{
		objectives = new ArrayList<>();
	}


	public abstract Objective createPlayable(GameMap map);

	public abstract Objective cloneObjective();

	public abstract BufferedImage getImage();

	public abstract String getStatus();

	public abstract boolean isCompleted(GameMap map);

	public abstract boolean isCritical();

	public abstract boolean trigger(Object[] args);

	public abstract DisplayComponent createEditComponent(ObjectivesWindow window);

	protected abstract void writeToStream(OutputStream out);

	protected abstract void loadFromStream(InputStream in);

	public abstract void updateEditObjective(DisplayComponent component);

	@Override
	public String toString()
	{
		// Looks up a display string under a key of ":UI" followed by the subclass's simple name.
		return Language.getString(":UI" + this.getClass().getSimpleName());
	}

	public boolean isVisible(GameMap gm)
	{
		// Only completed objectives that are not critical are hidden.
		if (isCompleted(gm) && !isCritical())
			return false;
		return true;
	}

	public static List<Objective> getAllObjectives()
	{
		// A size mismatch triggers a full rebuild; if an instantiation fails partway, the short
		// list stays and the next call tries again.
		if (objectives.size() != objectiveClasses.size())
		{
			objectives.clear();
			try
			{
				for (Class<?> c : objectiveClasses)
					objectives.add((Objective) c.newInstance());
			}
			catch (Exception e)
			{
				LogWriter.error(e);
			}
		}
		return objectives;
	}

	public static Objective fromStream(InputStream in)
	{
		try
		{
			// The first byte picks the class by registry index; any failure, including a read past
			// the end, is logged and gives null.
			Class<?> c = objectiveClasses.get(in.read());
			Objective newObj = (Objective) c.newInstance();
			newObj.loadFromStream(in);
			return newObj;
		}
		catch (Exception e)
		{
			LogWriter.error(e);
			return null;
		}
	}

	public static void toStream(Objective o, OutputStream out)
	{
		try
		{
			out.write(objectiveClasses.indexOf(o.getClass()));
			o.writeToStream(out);
		}
		catch (Exception e)
		{
			LogWriter.error(e);
		}
	}

	public static Objective getDefaultObjective()
	{
		return new CollectObjective();
	}

	public static int indexOf(Objective contained)
	{
		return objectiveClasses.indexOf(contained.getClass());
	}
}
