package hz.dodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The trailing "/" matters because read and isExists take a full path built by concatenation.
	 */
	final String dir = ctx.getFilesDir().getAbsolutePath() + "/";
	final FileUtil fu = new FileUtil();

	@Test
	public void missingFileIsNullAndNeverModified() {
		assertNull(fu.read(dir + ".sp_tip_net"));
		assertNull(fu.readPrivate(ctx, ".sp_tip_net"));
		// isExists gives null, not false, for a missing file.
		assertNull(FileUtil.isExists(dir + ".sp_tip_net"));
		assertEquals(0, FileUtil.fileLastModify(dir + ".sp_tip_net"));
	}

	@Test
	public void emptyWriteCreatesAnEmptyFile() {
		fu.writePublic(ctx, ".sp_tip_net", "");
		assertEquals("", fu.read(dir + ".sp_tip_net"));
		assertNotNull(FileUtil.isExists(dir + ".sp_tip_net"));
	}

	@Test
	public void appendAddsToTheFileThePublicWriteMade() {
		fu.writePublic(ctx, ".cityHistory", "101010100,北京_北京_北京,1&");
		// A private append adds to the file a public write made, so both write to the same files
		// directory.
		fu.writeAppendPrivate(ctx, ".cityHistory", "101020100,上海_上海_上海,1&");
		assertEquals("101010100,北京_北京_北京,1&101020100,上海_上海_上海,1&", fu.readPrivate(ctx, ".cityHistory"));
		fu.writePrivate(ctx, ".cityHistory", "x");
		assertEquals("x", fu.read(dir + ".cityHistory"));
	}
}
