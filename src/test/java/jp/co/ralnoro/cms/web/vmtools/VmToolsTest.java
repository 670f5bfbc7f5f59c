/*
 * Tests two view helpers: PagingTool's HTML output for 300 items at 10 per page, which makes 30
 * pages, and ConstantsTool's comparison of a named constant with a value.
 */
package jp.co.ralnoro.cms.web.vmtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VmToolsTest {

	private String pages(int page) {
		PagingTool paging = new PagingTool();
		paging.setTotal(300L);
		paging.setLimit(10);
		paging.setPage(page);
		// All whitespace is removed so that the checks do not depend on the HTML's formatting,
		// which is why they look for spanclass.
		return paging.output().replaceAll("\\s", "");
	}

	@Test
	public void pagingShowsTenPageNumbersAroundTheCurrentPage() {
		// Page 15 shows links 10 to 19 around the active page, plus a link to the last page, 30.
		String out = pages(15);
		assertTrue(out.contains("<spanclass='active'>15</span>"));
		assertTrue(out.contains(">10</a>") && out.contains(">19</a>"));
		assertFalse(out.contains(">9</a>") || out.contains(">20</a>"));
		assertTrue(out.contains("gotoPage(30)\">30</a>"));

		// At page 1 the window is 1 to 10, and at page 29 it ends at 30, covering 21 to 30.
		out = pages(1);
		assertTrue(out.contains("<spanclass='active'>1</span>") && out.contains(">10</a>"));
		assertFalse(out.contains(">11</a>"));

		out = pages(29);
		assertTrue(out.contains(">21</a>") && out.contains(">30</a>"));
		assertFalse(out.contains(">20</a>"));
	}

	@Test
	public void constantsToolComparesTheNamedConstant() {
		ConstantsTool constants = new ConstantsTool();
		assertTrue(constants.isEqual("AJAX_RESULT_OK", "0"));
		assertFalse(constants.isEqual("AJAX_RESULT_OK", "9"));
		// An unknown constant name gives false rather than an exception.
		assertEquals(false, constants.isEqual("NO_SUCH_FIELD", "0"));
	}
}
