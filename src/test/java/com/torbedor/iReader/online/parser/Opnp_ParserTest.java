/*
 * Feeds store page XML to Opnp_Parser and checks the layout tree it builds. Known top-level
 * elements become Opnp_AbsLayout objects in page order, each with a numeric type. Attributes fill
 * typed fields, and child elements go to the setter of their class or of their as name. Markup or
 * values that fail to parse leave the layouts null. A parser is used by passing the bytes to
 * parser first and only then reading getLayout and getRootBackGround.
 */
package com.torbedor.iReader.online.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The store page markup: each kind, its parts, colours and a page that does not parse. */
public class Opnp_ParserTest {
	/**
	 * Wraps the body in an XML declaration and a page root with a background, so each test writes
	 * only the elements it checks.
	 */
	private static Opnp_AbsLayout[] parse(String body) throws Exception {
		Opnp_Parser parser = new Opnp_Parser();
		parser.parser(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><page background=\"#102030\">" + body + "</page>")
				.getBytes("UTF-8"));
		return parser.getLayout();
	}

	@Test
	public void kindsComeInPageOrderWithTheirTypes() throws Exception {
		// Six elements give five layouts, so one kind is skipped, and the others keep page order.
		Opnp_AbsLayout[] page = parse("<TitleBar/><Text textStr=\"t\"/><Unknown/><GridImageLayout/><DownLoadLayout/><A/>");
		assertEquals(5, page.length);
		int[] kinds = { 10, 2, 14, 15, 8 };
		for (int i = 0; i < kinds.length; i++) {
			assertEquals(kinds[i], page[i].getType());
		}
		Opnp_Parser parser = new Opnp_Parser();
		// A page with a background and no children keeps the background text and gives an empty
		// array, not null.
		parser.parser("<page background=\"default\"/>".getBytes());
		assertEquals("default", parser.getRootBackGround());
		assertEquals(0, parser.getLayout().length);
	}

	@Test
	public void attributesSetFieldsAndColoursComeOutOpaque() throws Exception {
		Opnp_Layout_Text text = (Opnp_Layout_Text) parse(
				"<Text textStr=\"标题\" textColor=\"#ff0000\" textSize=\"18\" backGround=\"-100\" style=\"1101\" isWap=\"true\" partRender=\"2\"/>")[0];
		assertEquals("标题", text.getTextStr());
		assertEquals(0xffff0000, text.getTextColor());
		assertEquals(18, text.getTextSize());
		assertEquals(-100, text.getBackGround());
		assertEquals(1101, text.getStyle());
		assertEquals(true, text.getIsWap());
		assertEquals(2, text.getPartRender());
	}

	@Test
	public void partsGoToTheSetterOfTheirClassOrTheNamedOne() throws Exception {
		Opnp_AbsLayout[] page = parse("<List listItemType=\"1500\"><Layout><ListItem orientation=\"horizontal\">"
				+ "<Image imageSrc=\"i\"/><Text as=\"text1\" textStr=\"a\"/><Text as=\"text2\" textStr=\"b\"/></ListItem>"
				+ "<ListItem/></Layout></List>"
				+ "<TitleBar><Button as=\"leftButton\" str=\"L\"/><Text textStr=\"T\"/><Button as=\"rightButton\" searchAddress=\"s\"/></TitleBar>"
				+ "<DownLoadLayout av=\"2\"><Image imageSrc=\"d\"/><Text as=\"title\" textStr=\"1\"/><Text as=\"info3\" textStr=\"5\"/>"
				+ "<Button buttonType=\"1001\"/></DownLoadLayout>"
				+ "<TableText><Tr><Td><Text textStr=\"c\"/></Td><Td><Text textStr=\"d\"/></Td></Tr></TableText>"
				+ "<Exp_List><Exp_ListItem text=\"g\"><Exp_List_Child><Text textStr=\"x\"/><Text textStr=\"y\"/></Exp_List_Child></Exp_ListItem></Exp_List>");
		Opnp_Layout_Layout rows = (Opnp_Layout_Layout) ((Opnp_Layout_List) page[0]).getItem(0);
		// The Layout holds two ListItems, and getNum counts the empty one too.
		assertEquals("a layout counts its parts", 2, rows.getNum());
		Opnp_Layout_ListItem row = (Opnp_Layout_ListItem) rows.getItem(0);
		assertEquals("i", row.getImage().getImageSrc());
		// The as attribute sends the second Text to text2, while the Image, which has no as, goes
		// to the image setter.
		assertEquals("b", row.getText2().getTextStr());
		Opnp_Layout_TitleBar bar = (Opnp_Layout_TitleBar) page[1];
		// In the title bar, the Text without a name becomes the title, and the two Buttons go to
		// leftButton and rightButton by their as names.
		assertEquals("L", bar.getLeftButton().getStr());
		assertEquals("s", bar.getRightButton().getSearchAddress());
		assertEquals("T", bar.getTitle().getTextStr());
		Opnp_Layout_DownLoadLayout card = (Opnp_Layout_DownLoadLayout) page[2];
		assertEquals("5", card.getTextInfo3().getTextStr());
		assertEquals(1001, card.getButton().getButtonType());
		assertEquals(2, card.getAv());
		// Table text is reached by row, then cell, then text; the first row's second cell holds
		// "d".
		assertEquals("d", ((Opnp_Layout_TableText) page[3]).getTrData(0).getTdData(1).getTextData().getTextStr());
		assertEquals("y", ((Opnp_Layout_Exp_List) page[4]).getExpListItem(0).getExpChild().getTextData(1).getTextStr());
	}

	@Test
	public void aPageThatDoesNotParseGivesNoLayouts() throws Exception {
		Opnp_Parser parser = new Opnp_Parser();
		// An unclosed Text element makes the parse fail and leaves getLayout null. Null input does
		// the same, and so does a textSize that is not a number.
		parser.parser("<page><Text textStr=\"x\"></page>".getBytes());
		assertNull(parser.getLayout());
		parser.parser(null);
		assertNull(parser.getLayout());
		assertNull(parse("<Text textSize=\"big\"/>"));
	}
}
