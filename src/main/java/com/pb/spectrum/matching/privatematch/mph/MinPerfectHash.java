package com.pb.spectrum.matching.privatematch.mph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A minimal perfect hash by hash and displace: the N distinct keys fall into N buckets by one hash,
 * and each bucket gets the smallest displacement d that sends all its keys, by a second hash seeded
 * with d, to free slots of [0, N). The displacement table alone, one number a bucket, is enough to
 * look keys up again.
 * <p>
 * Records are "index,key", where the key is the match value in hex; the slot depends on the key
 * alone. A record is mapped to "index,key,slot".
 */
public class MinPerfectHash {

	private static final String SEPARATOR = ",";

	private String[] records;
	private String[] rawData;
	private long[] dispTable;

	/**
	 * For looking keys up in a displacement table given by {@link #initDispTable(String[])}.
	 */
	public MinPerfectHash() {
	}

	/**
	 * For building the hash over the records with {@link #genMPH(boolean, boolean)}.
	 */
	public MinPerfectHash(String[] records) {
		this.records = records;
	}

	/**
	 * Builds the hash over the distinct keys of the records.
	 *
	 * @param removeDuplicates true to let records with the same key share its slot; false to fail on
	 *            a repeated key
	 * @param largestBucketsFirst true to place the buckets largest first, which finds the
	 *            displacements fastest; false to place them in bucket order
	 */
	public void genMPH(boolean removeDuplicates, boolean largestBucketsFirst) throws MphException {
		// First-seen order, so the same records always give the same buckets.
		Set<String> keys = new LinkedHashSet<String>();
		for (String record : records) {
			// With removeDuplicates a repeated key is not added again, and all records with it
			// later map to its one slot.
			if (!keys.add(key(record)) && !removeDuplicates) {
				throw new MphException("The key of record " + record + " is repeated.");
			}
		}
		// N counts distinct keys, so with duplicates it is smaller than the record count.
		int n = keys.size();
		final List<List<String>> buckets = new ArrayList<List<String>>(n);
		for (int i = 0; i < n; i++) {
			buckets.add(new ArrayList<String>());
		}
		for (String key : keys) {
			buckets.get(bucket(key, n)).add(key);
		}
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++) {
			order[i] = i;
		}
		if (largestBucketsFirst) {
			// Arrays.sort is stable, so buckets of equal size keep index order and the same
			// records give the same table.
			Arrays.sort(order, new Comparator<Integer>() {
				public int compare(Integer a, Integer b) {
					// Descending by size: big buckets are placed while most slots are free.
					return buckets.get(b).size() - buckets.get(a).size();
				}
			});
		}
		dispTable = new long[n];
		boolean[] taken = new boolean[n];
		// An empty bucket takes no slot and gets displacement 0.
		for (int b : order) {
			dispTable[b] = place(buckets.get(b), taken);
		}
		// Slots come from the finished table by the same path as a later lookup, so they agree.
		rawData = new String[records.length];
		for (int i = 0; i < records.length; i++) {
			rawData[i] = myMapEntriesUsingScheme(records[i]);
		}
	}

	/**
	 * One number a bucket, in bucket order.
	 */
	public long[] getDispTableData() {
		return dispTable;
	}

	/**
	 * Each record, in the order given, as "index,key,slot".
	 */
	public String[] getRawData() {
		return rawData;
	}

	/**
	 * Reads a displacement table written from {@link #getDispTableData()}, one number a line.
	 */
	public void initDispTable(String[] lines) throws MphException {
		// N is the line count, so the lines must be exactly the table built over the keys. An
		// empty line fails as not a number.
		dispTable = new long[lines.length];
		try {
			for (int i = 0; i < lines.length; i++) {
				dispTable[i] = Long.parseLong(lines[i].trim());
			}
		}
		catch (NumberFormatException e) {
			throw new MphException("The displacement table holds a line that is not a number.", e);
		}
	}

	/**
	 * Maps "index,key" to "index,key,slot"; a key that the hash was not built over still gets a
	 * slot of [0, N).
	 */
	public String myMapEntriesUsingScheme(String record) {
		String key = key(record);
		// N comes from the table; a table from other keys gives wrong slots.
		int n = dispTable.length;
		return record + SEPARATOR + slot(key, dispTable[bucket(key, n)], n);
	}

	/**
	 * The smallest displacement that sends the bucket's keys to distinct free slots, which it then
	 * takes. One exists, as there are as many slots left as keys left.
	 */
	private static long place(List<String> bucket, boolean[] taken) {
		int n = taken.length;
		int[] slots = new int[bucket.size()];
		// Tries d = 0, 1, 2, and so on. The loop ends only by returning.
		for (long d = 0;; d++) {
			int placed = 0;
			for (String key : bucket) {
				int slot = slot(key, d, n);
				// A slot taken by an earlier bucket, or twice within this bucket, rejects this d.
				if (taken[slot] || contains(slots, placed, slot)) {
					break;
				}
				slots[placed++] = slot;
			}
			// Slots are marked only when the whole bucket fits, so a rejected d leaves taken
			// unchanged.
			if (placed == slots.length) {
				for (int slot : slots) {
					taken[slot] = true;
				}
				return d;
			}
		}
	}

	private static boolean contains(int[] values, int count, int value) {
		for (int i = 0; i < count; i++) {
			if (values[i] == value) {
				return true;
			}
		}
		return false;
	}

	private static String key(String record) {
		// The key follows the last comma: "7,ab12" gives "ab12", and a record without a comma is
		// all key.
		return record.substring(record.lastIndexOf(SEPARATOR) + 1);
	}

	private static int bucket(String key, int n) {
		// Seed 0 picks the bucket, seeds 1 and 2 the slot. floorMod keeps a negative hash in [0,
		// N).
		return (int) Math.floorMod(hash(key, 0), (long) n);
	}

	private static int slot(String key, long displacement, int n) {
		// | 1 makes the step odd, so distinct d give distinct inputs to mix and each d is a new
		// try.
		return (int) Math.floorMod(mix(hash(key, 1) + displacement * (hash(key, 2) | 1)), (long) n);
	}

	/**
	 * FNV-1a over the key's characters from a seeded start, then mixed.
	 */
	private static long hash(String key, long seed) {
		long h = mix(seed + 0x9e3779b97f4a7c15L) ^ 0xcbf29ce484222325L;
		for (int i = 0; i < key.length(); i++) {
			// Characters are hashed as they are, so the same hex in upper and lower case gives
			// different keys.
			h ^= key.charAt(i);
			h *= 0x100000001b3L;
		}
		return mix(h);
	}

	/**
	 * The 64-bit finalizer of MurmurHash3: every input bit affects every output bit.
	 */
	private static long mix(long h) {
		h ^= h >>> 33;
		h *= 0xff51afd7ed558ccdL;
		h ^= h >>> 33;
		h *= 0xc4ceb9fe1a85ec53L;
		h ^= h >>> 33;
		return h;
	}

}
