/*
 * Checks three helpers: QLParser turning a response body into a bean, CommonUtil.md5, and
 * FileUtil.rightPadString.
 */
package com.obnonia.android.util;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;

import com.obnonia.android.bean.BaseBean;
import com.obnonia.android.view.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class UtilTest {

	@Test
	public void aBlankOrBadBodyParsesToAFailedBean() {
		// An empty, null or non-JSON body gives a bean with retcode 0 instead of throwing; only
		// JSON that carries a retcode sets it, as 200 here.
		assertEquals(0, QLParser.parse("", BaseBean.class).retcode);
		assertEquals(0, QLParser.parse(null, BaseBean.class).retcode);
		assertEquals(0, QLParser.parse("<html>502</html>", BaseBean.class).retcode);
		assertEquals(200, QLParser.parse("{\"retcode\":200}", BaseBean.class).retcode);
	}

	@Test
	public void md5IsLowerCaseHexOfTheUtf8Bytes() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtil.md5("abc"));
		assertEquals(32, CommonUtil.md5("密码").length());
	}

	@Test
	public void rightPaddingKeepsTheWidthForALongerString() {
		// A string longer than the width keeps its last 4 characters ("abcdef" gives "cdef"); a
		// shorter one gets spaces on the left.
		assertEquals("cdef", FileUtil.rightPadString("abcdef", 4));
		assertEquals("  ab", FileUtil.rightPadString("ab", 4));
	}
}
