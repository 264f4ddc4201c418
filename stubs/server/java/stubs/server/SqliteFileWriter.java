/*
 * Part of the stand-in servers (not part of the app): writes a small SQLite 3 database file (the
 * file format of sqlite.org/fileformat2.html) from tables given as rows, so that the contents
 * stand-in can build each category's database from its data file. Each table is one b-tree: leaf
 * pages, under one interior page when the rows need more than one leaf. No indexes, no overflow
 * pages: a row must fit in a page.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the whole file in memory as a list of 4096-byte pages. Each table's tree is written in
 * the order the tables are given. Page 1 is reserved first and filled last with the sqlite_master
 * rows that name every table's root page, and the 100-byte file header is then copied over its
 * start. Page numbers are positions in that list counted from 1, so the order of the pages.add
 * calls fixes every child and root pointer.
 */
final class SqliteFileWriter {

    private static final int PAGE = 4096;
    private static final int MAX_LOCAL = PAGE - 35;

    /** One table: its CREATE statement and rows; values are Long, String or null, in column order. */
    static final class Table {
        final String name;
        final String createSql;
        final List<Long> rowids = new ArrayList<>();
        final List<Object[]> rows = new ArrayList<>();

        Table(String name, String createSql) {
            this.name = name;
            this.createSql = createSql;
        }

        void add(long rowid, Object... values) {
            rowids.add(rowid);
            rows.add(values);
        }
    }

    private final List<byte[]> pages = new ArrayList<>();

    private SqliteFileWriter() {
    }

    static byte[] write(List<Table> tables) {
        SqliteFileWriter w = new SqliteFileWriter();
        w.pages.add(null); // page 1: the schema, written last
        Table master = new Table("sqlite_master", null);
        long rowid = 1;
        for (Table t : tables) {
            int root = w.writeTree(t);
            master.add(rowid++, "table", t.name, t.name, (long) root, t.createSql);
        }
        List<byte[]> cells = cells(master);
        byte[] first = leafPage(cells, 100);
        if (first == null) throw new IllegalArgumentException("schema does not fit one page");
        w.pages.set(0, first);
        byte[] header = fileHeader(w.pages.size());
        System.arraycopy(header, 0, first, 0, 100);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : w.pages) out.write(p, 0, PAGE);
        return out.toByteArray();
    }

    /** Writes the table's pages and gives the number of its root page. */
    private int writeTree(Table t) {
        List<byte[]> cells = cells(t);
        List<byte[]> leaves = new ArrayList<>();
        List<Long> lastKeys = new ArrayList<>();
        int start = 0;
        while (start < cells.size() || leaves.isEmpty()) {
            int end = start;
            int used = 8;
            while (end < cells.size() && used + 2 + cells.get(end).length <= PAGE) {
                used += 2 + cells.get(end).length;
                end++;
            }
            if (end == start && start < cells.size()) throw new IllegalArgumentException("row too large");
            leaves.add(leafPage(cells.subList(start, end), 0));
            lastKeys.add(end > 0 ? t.rowids.get(end - 1) : 0L);
            start = end;
            if (cells.isEmpty()) break;
        }
        if (leaves.size() == 1) {
            pages.add(leaves.get(0));
            return pages.size();
        }
        int firstLeaf = pages.size() + 2; // the interior root comes first
        ByteBuffer root = ByteBuffer.allocate(PAGE);
        List<byte[]> interior = new ArrayList<>();
        for (int i = 0; i < leaves.size() - 1; i++) {
            ByteArrayOutputStream c = new ByteArrayOutputStream();
            byte[] child = ByteBuffer.allocate(4).putInt(firstLeaf + i).array();
            byte[] key = varint(lastKeys.get(i));
            c.write(child, 0, 4);
            c.write(key, 0, key.length);
            interior.add(c.toByteArray());
        }
        int content = PAGE;
        int[] offsets = new int[interior.size()];
        for (int i = 0; i < interior.size(); i++) {
            byte[] cell = interior.get(i);
            content -= cell.length;
            if (content < 12 + 2 * interior.size()) throw new IllegalArgumentException("table too large");
            root.position(content);
            root.put(cell);
            offsets[i] = content;
        }
        root.put(0, (byte) 0x05);
        root.putShort(3, (short) interior.size());
        root.putShort(5, (short) content);
        root.putInt(8, firstLeaf + leaves.size() - 1);
        for (int i = 0; i < offsets.length; i++) root.putShort(12 + 2 * i, (short) offsets[i]);
        pages.add(root.array());
        int rootNo = pages.size();
        pages.addAll(leaves);
        return rootNo;
    }

    /** A table leaf page holding the cells (in rowid order), its header at hdr; null when they do not fit. */
    private static byte[] leafPage(List<byte[]> cells, int hdr) {
        ByteBuffer page = ByteBuffer.allocate(PAGE);
        int content = PAGE;
        for (int i = 0; i < cells.size(); i++) {
            byte[] cell = cells.get(i);
            content -= cell.length;
            if (content < hdr + 8 + 2 * cells.size()) return null;
            page.position(content);
            page.put(cell);
            page.putShort(hdr + 8 + 2 * i, (short) content);
        }
        page.put(hdr, (byte) 0x0D);
        page.putShort(hdr + 3, (short) cells.size());
        page.putShort(hdr + 5, (short) (content == PAGE ? PAGE : content));
        return page.array();
    }

    private static List<byte[]> cells(Table t) {
        List<byte[]> cells = new ArrayList<>();
        for (int i = 0; i < t.rows.size(); i++) {
            byte[] payload = record(t.rows.get(i));
            if (payload.length > MAX_LOCAL) throw new IllegalArgumentException("row too large");
            ByteArrayOutputStream c = new ByteArrayOutputStream();
            byte[] len = varint(payload.length);
            byte[] id = varint(t.rowids.get(i));
            c.write(len, 0, len.length);
            c.write(id, 0, id.length);
            c.write(payload, 0, payload.length);
            cells.add(c.toByteArray());
        }
        return cells;
    }

    /** The record format: a header of serial types, then the values. */
    private static byte[] record(Object[] values) {
        ByteArrayOutputStream types = new ByteArrayOutputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object v : values) {
            byte[] type;
            if (v == null) {
                type = varint(0);
            } else if (v instanceof Number) {
                // SQLite itself stores each integer in the smallest serial type that holds it.
                // This always writes serial type 6, an 8-byte big-endian integer, so the file is
                // still readable but every integer column takes eight bytes.
                type = varint(6);
                body.write(ByteBuffer.allocate(8).putLong(((Number) v).longValue()).array(), 0, 8);
            } else {
                byte[] text = v.toString().getBytes(StandardCharsets.UTF_8);
                type = varint(13 + 2L * text.length);
                body.write(text, 0, text.length);
            }
            types.write(type, 0, type.length);
        }
        int headerSize = types.size() + 1;
        while (varint(headerSize).length + types.size() != headerSize) headerSize = varint(headerSize).length + types.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] hs = varint(headerSize);
        out.write(hs, 0, hs.length);
        out.write(types.toByteArray(), 0, types.size());
        out.write(body.toByteArray(), 0, body.size());
        return out.toByteArray();
    }

    /** SQLite's big-endian variable-length integer (values below 2^56). */
    static byte[] varint(long v) {
        if (v < 0 || v >= (1L << 56)) throw new IllegalArgumentException("varint out of range");
        byte[] tmp = new byte[8];
        int n = 0;
        do {
            tmp[n++] = (byte) ((v & 0x7f) | 0x80);
            v >>>= 7;
        } while (v != 0);
        tmp[0] &= 0x7f;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) out[i] = tmp[n - 1 - i];
        return out;
    }

    private static byte[] fileHeader(int pageCount) {
        ByteBuffer h = ByteBuffer.allocate(100);
        h.put("SQLite format 3\0".getBytes(StandardCharsets.US_ASCII));
        h.putShort(16, (short) PAGE);
        h.put(18, (byte) 1);
        h.put(19, (byte) 1);
        h.put(20, (byte) 0);
        h.put(21, (byte) 64);
        h.put(22, (byte) 32);
        h.put(23, (byte) 32);
        h.putInt(24, 1);          // file change counter
        h.putInt(28, pageCount);  // database size in pages
        h.putInt(40, 1);          // schema cookie
        h.putInt(44, 4);          // schema format
        h.putInt(56, 1);          // UTF-8
        h.putInt(92, 1);          // version-valid-for
        h.putInt(96, 3045000);
        return h.array();
    }
}
