/*
 * Builds and draws a tooltip box: a bold title and an optional body, both wrapped at a 224-pixel
 * width inside a black border, a fill and a shadow. buildTooltipString turns a localized string
 * into text parts, splitting lines and showing each angle-bracket marker as bold, coloured data. A
 * "Binding:" marker shows the current key binding. When a body exists, the constructor appends a
 * newline and a horizontal rule to the title list, so the rule separates title from body.
 */
package ui.helpers;

import engine.Language;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.Statics;

import settings.BindingSettings;

import ui.DisplayComponent;
import ui.controller.ComponentController;
import ui.helpers.ColorFillStyle;
import ui.text.ManagedFont;
import ui.text.MarkupTextString;
import ui.text.StringLayout;
import ui.text.TextPart;
import ui.text.parts.FormattedTextPart;
import ui.text.parts.HorizontalLineTextPart;
import ui.text.parts.SimpleTextPart;

public class TooltipComponent extends DisplayComponent {
	public static final int TOOLTIP_WIDTH = 224;
	/**
	 * 224 plus the 4-pixel left and right insets of the 1-pixel border with 3 padding: 224 + 4 + 4
	 * = 232.
	 */
	public static final int TOOLTIP_TOTAL_WIDTH = 232;
	public static final Color DATA_COLOR = new Color(0xE9D66B);
	
	/**
	 * Matches one marker whose content holds no '<', such as "<Binding:Jump>".
	 */
	private static final Pattern pluginPattern = Pattern.compile("<[^<]+>");
	
	
	private MarkupTextString<?> title;
	private MarkupTextString<?> body; 
	
	private boolean isMouseTracing;
	
	public TooltipComponent(List<TextPart> title, List<TextPart> body, boolean tracing) {
		if(body != null) {
			// The separator is added to the caller's own list, not to a copy.
			title.add(TextPart.NEWLINE);
			title.add(new HorizontalLineTextPart());
			setBody(new MarkupTextString<TooltipComponent>(ManagedFont.DEFAULT_SMALL_WHITE, 9, StringLayout.WRAP, body));
		}
		
		setTitle(new MarkupTextString<TooltipComponent>(ManagedFont.DEFAULT_SMALL_BOLD, 9, StringLayout.WRAP, title));
		
		
		setBorder(new LineBorder(Color.BLACK, 3));
		setFillStyle(new ColorFillStyle(Statics.TOOLTIP_FILL_COLOR));
		this.isMouseTracing = tracing;
		setShadowDistance(4);
	}
	
	public TooltipComponent(String title, String body, boolean tracing) {
		this(TextPart.getText(title), TextPart.getText(body), tracing);
	}
	
	@Override
	public ComponentController createController() {
		return null;
	}
	
	/**
	 * Wraps at TOOLTIP_WIDTH with a height cap of 1000, then calls fit() before getHeight or
	 * getWidth read the text's size.
	 */
	public void setTitle(MarkupTextString<?> title) {
		this.title = title;
		title.setBounds(TOOLTIP_WIDTH, 1000);
		title.fit();
	}
	
	public void setBody(MarkupTextString<?> body) {
		this.body = body;
		body.setBounds(TOOLTIP_WIDTH, 1000);
		body.fit();
	}

	@Override
	public int getHeight() {
		// Stacks the title, a 5-pixel gap and the body, plus the top and bottom insets; with no
		// body the gap is dropped too.
		return (body != null ? body.getHeight() + 5 : 0) + title.getHeight() + getTopInset() + getBottomInset();
	}

	@Override
	public int getWidth() {
		// With a body the box takes the full wrap width (224 + 4 + 4 = 232); a title-only tooltip
		// shrinks to the title's width.
		return (body != null ? TOOLTIP_WIDTH + getLeftInset() + getRightInset() : title.getWidth() + getLeftInset() + getRightInset());
	}
	
	@Override
	public void drawFull(Graphics2D g) {
		// Offsets match getHeight: the body starts at the title's height plus 5 below the inner
		// top.
		title.render(g, getLeftInset() + getXTop(), getTopInset() + getYTop());
		if(body != null)
			body.render(g, getLeftInset() + getXTop(), getTopInset() + title.getHeight() + getYTop() + 5);
	}

	public boolean isMouseTracing() {
		return isMouseTracing;
	}
	
	/**
	 * Looks up base through Language, then splits on both a literal backslash-n and a real
	 * newline. For each line it adds the text between markers, a bold DATA_COLOR part for each
	 * marker, and a NEWLINE. "a<x>b" gives "a", bold "x", "b".
	 */
	public static List<TextPart> buildTooltipString(String base) {
		base = Language.getString(base);
		List<TextPart> list = new ArrayList<TextPart>();
		String parts[] = base.split("(\\\\n)|(\\n)");
		int len = 0;
		for(String s : parts) {
			int last = 0;
			Matcher m = pluginPattern.matcher(s);
			while(m.find()) {
				String plugin = resolveTooltipPlugin(m.group());
				list.add(new SimpleTextPart(s.substring(last, m.start())));
				FormattedTextPart ftp = new FormattedTextPart(plugin);
				list.add(ftp);
				ftp.setStyleOverride(Font.BOLD);
				ftp.setColorOverride(DATA_COLOR);
				last = m.end();
			}
			if(last != s.length())
				list.add(new SimpleTextPart(s.substring(last)));
			// len is the list size at the start of this line, so equal sizes mean the line added
			// nothing; a single space keeps an empty line's height.
			if(list.size() == len)
				list.add(new SimpleTextPart(" "));
			list.add(TextPart.NEWLINE);
			len = list.size();
		}
		// Drops the NEWLINE appended after the last line.
		list.remove(list.size() - 1);
		return list;
	}
	
	/**
	 * Strips the angle brackets. "<Binding:Jump>" returns the current binding for "Jump"; any
	 * other marker with a colon keeps its inner text, e.g. "<a:b>" gives "a:b".
	 */
	private static String resolveTooltipPlugin(String text) {
		if(text.indexOf(':') >= 0) {
			text = text.substring(1, text.length() - 1);
			String[] parts = text.split(":");
			if(parts[0].equals("Binding")) {
				return BindingSettings.getBinding(parts[1]).toString();
			}
			return text;
		}
		return text.substring(1, text.length() - 1);
	}
}
