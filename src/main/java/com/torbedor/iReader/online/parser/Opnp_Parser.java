/*
 * Turns page bytes into a DOM, then builds each top-level element recursively through reflection.
 * The tag picks a class, each attribute becomes a setter call, and each child element is built and
 * handed to one of the parent's setters. parser() clears both results first, so after a failure
 * getLayout gives null while getRootBackGround may still hold the value already read. Built
 * objects that are not Opnp_AbsLayout are dropped at the top level.
 */
package com.torbedor.iReader.online.parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a store page, an XML document, into the Opnp_Layout_* objects of this package.
 * <p>
 * The vocabulary:
 * <ul>
 * <li>The root element is {@code <page>}; its {@code background} attribute is "default" or
 * "#RRGGBB".</li>
 * <li>Every other element names the class it makes: {@code X} makes Opnp_Layout_X, or Opnp_X
 * where there is no such class (GridImageLayout). The top-level kinds are List, Exp_List, Text,
 * Input, Abstruct, TableText, Gallery, A, TitleBar, TabButton, PreNextPage, GridImageLayout and
 * DownLoadLayout; their parts are Layout, ListItem, Image, Text, Button, Tr, Td, Exp_ListItem and
 * Exp_List_Child. Each layout gets setType with its kind (the position of its name in KINDS,
 * which follows Opnp_AbsLayout.LAYOUT_*), and a Layout gets setNum with its number of parts.</li>
 * <li>Each attribute calls the setter of its name ({@code textColor="#ff0000"} calls
 * setTextColor), case ignored. int values are decimal codes, or "#RRGGBB" colours, which come
 * out opaque; booleans are "true" or "false"; strings are taken as they are.</li>
 * <li>A part element is handed to the parent's setter that takes its class. Where several do
 * (the two texts of a ListItem, the buttons of a TitleBar, the texts of a DownLoadLayout), its
 * {@code as} attribute names the setter: {@code <Text as="text1" .../>} calls setText1.</li>
 * </ul>
 * A page that is null or not well-formed gives no layouts.
 */
public class Opnp_Parser {
	/**
	 * An index in this array is the type number passed to setType, so inserting or reordering
	 * names changes every layout's type.
	 */
	private static final String[] KINDS = { "List", "Exp_List", "Text", "Image", "Input", "Abstruct",
			"TableText", "Gallery", "A", "Layout", "TitleBar", "ListItem", "TabButton", "PreNextPage",
			"GridImageLayout", "DownLoadLayout" };
	/**
	 * Prefix for class lookups in this package; for example it is joined with "Layout_Text" to
	 * find Opnp_Layout_Text.
	 */
	private static final String PACKAGE = Opnp_Parser.class.getPackage().getName() + ".Opnp_";

	private Opnp_AbsLayout[] layouts;
	private String rootBackGround;

	public Opnp_Parser() {
	}

	public void parser(byte[] data) {
		// Both results are cleared first, so a null or unreadable page never leaves the previous
		// page's layouts behind.
		layouts = null;
		rootBackGround = null;
		if (data == null) {
			return;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Entity references are left as nodes rather than expanded into text.
			factory.setExpandEntityReferences(false);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
			Element root = doc.getDocumentElement();
			// Read before the layouts are built, so it survives an exception thrown by a later
			// element.
			rootBackGround = root.getAttribute("background");
			ArrayList<Opnp_AbsLayout> list = new ArrayList<Opnp_AbsLayout>();
			for (Element e : children(root)) {
				Object o = build(e);
				// Unknown tags build to null and are skipped here.
				if (o instanceof Opnp_AbsLayout) {
					list.add((Opnp_AbsLayout) o);
				}
			}
			layouts = list.toArray(new Opnp_AbsLayout[list.size()]);
		} catch (Exception e) {
			// Any failure, including a reflection error in a single nested element, drops the
			// whole page.
			layouts = null;
		}
	}

	public void render() {
	}

	public Opnp_AbsLayout[] getLayout() {
		return layouts;
	}

	public String getRootBackGround() {
		return rootBackGround;
	}

	/** The object an element names, with its attributes and parts set; null for unknown names. */
	private Object build(Element e) throws Exception {
		// A tag with no matching class returns null, so its attributes and children are ignored as
		// well.
		Class<?> c = classOf(e.getTagName());
		if (c == null) {
			return null;
		}
		Object o = c.newInstance();
		// Only tags listed in KINDS get a type, which is their index; for example Text gets 2 and
		// DownLoadLayout gets 15.
		for (int kind = 0; kind < KINDS.length; kind++) {
			if (KINDS[kind].equals(e.getTagName())) {
				((Opnp_AbsLayout) o).setType(kind);
			}
		}
		ArrayList<Element> parts = children(e);
		// The count covers only the element children, taken before any of them is built.
		if (o instanceof Opnp_Layout_Layout) {
			((Opnp_Layout_Layout) o).setNum(parts.size());
		}
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			// An attribute with no matching setter, such as as on a part, is skipped.
			Method m = setter(c, a.getNodeName(), null);
			if (m != null) {
				// The attribute string is converted to the setter's single parameter type first.
				m.invoke(o, value(m.getParameterTypes()[0], a.getNodeValue()));
			}
		}
		for (Element part : parts) {
			Object p = build(part);
			// Without an as attribute the name is empty, so the first setter that accepts the
			// part's class is used.
			Method m = p == null ? null : setter(c, part.getAttribute("as"), p.getClass());
			if (m != null) {
				m.invoke(o, p);
			}
		}
		return o;
	}

	private static Class<?> classOf(String name) {
		try {
			// Layout_ is tried first, so a tag that has both classes always gets Opnp_Layout_X.
			return Class.forName(PACKAGE + "Layout_" + name);
		} catch (ClassNotFoundException e) {
			try {
				return Class.forName(PACKAGE + name);
			} catch (ClassNotFoundException e2) {
				return null;
			}
		}
	}

	/**
	 * The one-argument setter called "set" + name (case ignored), or, with an empty name, the
	 * first that takes the part's class.
	 */
	private static Method setter(Class<?> c, String name, Class<?> part) {
		// Climbs the superclasses, so inherited setters count, but a method declared lower in the
		// hierarchy is found first.
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			for (Method m : k.getDeclaredMethods()) {
				if (m.getParameterTypes().length != 1 || !m.getName().startsWith("set")) {
					continue;
				}
				// Case is ignored, so textcolor and textColor both match setTextColor.
				boolean named = name.length() > 0 && m.getName().equalsIgnoreCase("set" + name);
				boolean fits = part == null || m.getParameterTypes()[0].isAssignableFrom(part);
				// For a part, a named setter must also accept the part's class; for an attribute,
				// where part is null, only the name decides.
				if (fits && (named || (part != null && name.length() == 0))) {
					// Lets non-public setters be called too.
					m.setAccessible(true);
					return m;
				}
			}
		}
		return null;
	}

	private static Object value(Class<?> type, String s) {
		if (type == int.class) {
			// "#ff0000" gives 0xff000000 | 0xff0000 = 0xffff0000, an opaque red; a malformed
			// number throws and fails the whole page.
			return s.startsWith("#") ? 0xff000000 | Integer.parseInt(s.substring(1), 16) : Integer.parseInt(s.trim());
		}
		if (type == boolean.class) {
			// Anything other than "true", case ignored, gives false.
			return Boolean.valueOf(s.trim());
		}
		return s;
	}

	private static ArrayList<Element> children(Element e) {
		ArrayList<Element> list = new ArrayList<Element>();
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			// Text, comments and whitespace between tags are skipped.
			if (nodes.item(i) instanceof Element) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}
}
