/*
 * Checks the text form of a Swing tree in two ways. The demo's main is run with System.out
 * captured, and its printed tree is compared with the expected text. TreeDumper is also called
 * directly on a JTree built from TaskNode-backed nodes. Line endings are normalised to \n so the
 * expected strings hold on every platform.
 */
package ro.ixsanix.timeflow.test.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.utils.myUtils.NameTreeWriter;
import ro.ixsanix.timeflow.utils.myUtils.TreeDumper;

/** The tree dump: the demo prints its tree as shown; an expanded tree draws its rails. */
class MultiLineTreeTest {
	/**
	 * Wraps a new TaskNode carrying the given name; the expected dumps show that name as each
	 * node's label.
	 */
	static DefaultMutableTreeNode node(String name) {
		TaskNode task = new TaskNode();
		task.setName(name);
		return new DefaultMutableTreeNode(task);
	}

	@Test
	void theDemoPrintsTheShownPartOfItsTree() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on so every println reaches the buffer before the assertion reads it, and
		// the finally block restores the original stream even when main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			MultiLineTree.main(new String[0]);
		} finally {
			System.setOut(out);
			// Frames the demo opened are disposed so they do not outlive the test or turn up in
			// later Frame.getFrames() lookups.
			for (Frame f : Frame.getFrames()) {
				f.dispose();
			}
		}
		assertEquals("+--task\n    |--task2\n\n", printed.toString().replace(System.lineSeparator(), "\n"));
	}

	@Test
	void aCollapsedBranchIsOneLineAndInnerSiblingsKeepTheRail() {
		DefaultMutableTreeNode root = node("a");
		DefaultMutableTreeNode b = node("b");
		DefaultMutableTreeNode c = node("c");
		root.add(b);
		root.add(c);
		b.add(node("b1"));
		b.add(node("b2"));
		c.add(node("c1"));
		JTree tree = new JTree(root);
		// Row 1 is b, so only b is expanded: its children print under it with the rail kept for
		// the later sibling c, while collapsed c prints as one line without c1.
		tree.expandRow(1);
		assertEquals("+--a\n    +--b\n    |   |--b1\n    |   |--b2\n    |--c\n",
				TreeDumper.dump(tree, new TreePath(root), new NameTreeWriter()));
		// A null path dumps nothing.
		assertEquals("", TreeDumper.dump(tree, null, new NameTreeWriter()));
	}
}
