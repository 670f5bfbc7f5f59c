/*
 * Checks the disk configuration screen for a logged-in admin. It counts the t_contents rows and
 * reports the root directory's total space in whole gigabytes, split into two parts that sum to
 * that total, plus a percentage string.
 */
package jp.co.ralnoro.cms.web.action.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.web.CmsTestCase;

import org.junit.Test;

public class DiskConfigActionTest extends CmsTestCase {

	@Test
	public void initShowsCountAndDiskOfRootDir() throws Exception {
		login("admin");
		File root = new File(SystemConfig.getRootDir());
		// Creating the directory first matters because getTotalSpace returns 0 for a path that
		// does not exist.
		root.mkdirs();
		jdbc.update("INSERT INTO t_contents (contents_id, title) VALUES ('C000000001', 'a'), ('C000000002', 'b')");
		DiskConfigAction a = run("/setup/DiskConfig!init.action");
		assertEquals("diskConfig", result);
		assertEquals(2, a.getShul());
		// Three integer divisions by 1024 turn bytes into whole gigabytes and drop any fraction:
		// 500,000,000,000 bytes gives 488281250, then 476837, then 465.
		assertEquals(root.getTotalSpace() / 1024 / 1024 / 1024, a.getTotalvirtualMemory());
		assertEquals(a.getTotalvirtualMemory(), a.getFreePhysicalMemorySize() + a.getShengyu());
		assertEquals(a.getStr1() + "%", a.getStr());
	}
}
