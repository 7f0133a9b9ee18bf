package com.pb.spectrum.matching.tablemgt;

import java.io.IOException;

import jdbm.RecordManager;
import jdbm.btree.BTree;
import jdbm.helper.StringComparator;

/**
 * Named jdbm B-trees of String keys.
 */
public class BTreeUtil {

    private BTreeUtil() {
    }

    /**
     * @return the B-tree stored under the name, or null when there is none
     */
    public static BTree getBTree(RecordManager recordManager, String name) throws IOException {
        long recid = recordManager.getNamedObject(name);
        // jdbm gives recid 0 for a name that was never bound.
        return recid == 0 ? null : BTree.load(recordManager, recid);
    }

    public static BTree createBTree(RecordManager recordManager, String name) throws IOException {
        BTree btree = BTree.createInstance(recordManager, new StringComparator());
        // Binding an existing name moves it to the new tree; the old tree is then unreachable by
        // name.
        recordManager.setNamedObject(name, btree.getRecid());
        return btree;
    }
}
