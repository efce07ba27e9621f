/*
 * Prints two fresh RMI UIDs, two plain Objects and two JTrees with their hash codes and reference
 * comparisons. Separately created objects compare unequal with ==, while repeated hashCode calls
 * on one object return the same value.
 */
package ro.ixsanix.timeflow.test.test.serializable;

import java.rmi.server.UID;

import javax.swing.JTree;

public class Test {

    public static void main(final String[] args) throws InterruptedException {
        final UID id1 = new UID();
        final UID id2 = new UID();

        System.out.println("id1 = " + id1);
        System.out.println("id2 = " + id2);

        // Compares id1 with itself, so this prints true; id2 takes no part in the comparison.
        System.out.println("equals = " + id1.equals(id1));

        final Object o1 = new Object();
        final Object o2 = new Object();

        System.out.println("o1 = " + o1 + ", hash = " + o1.hashCode());
        System.out.println("o2 = " + o2 + ", hash = " + o2.hashCode());
        System.out.println("o1 == o2 = " + (o1 == o2));

        final JTree tree1 = new JTree();
        final JTree tree2 = new JTree();

        // Builds the class@hex form that Object.toString uses, first from the identity hash and
        // then from hashCode, so the two lines can be compared.
        System.out.println("t1 = , hash = " + tree1.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(tree1)));
        System.out.println("t1 = , hash = " + tree1.getClass().getName() + "@" + Integer.toHexString(tree1.hashCode()));
        System.out.println("t1 = , hash = " + tree1.hashCode());
        System.out.println("t1 = , hash = " + tree1.hashCode());
        System.out.println("t1 = , hash = " + tree1.hashCode());

        System.out.println("t2 = , hash = " + tree2.hashCode());
        System.out.println("t2 = , hash = " + tree2.hashCode());
        System.out.println("t2 = , hash = " + tree2.hashCode());

        // A third tree is created inline and discarded right after its hash is printed.
        System.out.println("t3 = " + "" + ", hash = " + new JTree().hashCode());

        System.out.println("t1 == t2 = " + (tree1 == tree2));
    }
}
