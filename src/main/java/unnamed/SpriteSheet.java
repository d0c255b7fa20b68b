/*
 * Loads a binary sprite-animation description, packs it into one flat byte buffer, and answers
 * lookups and draws frames from that buffer. load reads the nested tables with readSection and
 * marks, through markReachable, which images the objects use. It then calls writeBuffer, first
 * with 2-byte offsets and again with 4-byte ones if that fails. writeBuffer lays out eighteen
 * fixed-stride sections plus an end offset and records each section's start and record size in
 * sectionOffsets and sectionStrides. The getters and paint methods that read data use those two
 * tables to step from record to record through stored offsets. getFrame opens sprite images by
 * path, during load or on first use, and caches them in frames until they are unloaded or
 * released.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Holds one loaded sheet. The lookup and paint methods read data and the section tables without
 * null checks, so they need a load that succeeded.
 */
public final class SpriteSheet {

    /**
     * Packed buffer built by writeBuffer. Byte 0 holds the offset width, so no record starts at 0
     * and a stored offset of 0 serves as the empty-list reference. It is null until load succeeds
     * and again after release.
     */
    private byte[] data;

    /**
     * Cache of decoded images, one slot per image path. A null slot is opened again on the next
     * getFrame.
     */
    private Sprite[] frames;
    /**
     * Resource path of each image as read by load, and the key getFrame uses to reopen an image
     * after it was unloaded.
     */
    private String[] framePaths;

    /**
     * Start of each packed section in data, filled by writeBuffer. Index 18 holds the total
     * length.
     */
    private int[] sectionOffsets = new int[19];
    /**
     * Record size in bytes of each section, so record i of section s starts at sectionOffsets[s] +
     * i * sectionStrides[s]. Sizes of records that contain offsets depend on the width writeBuffer
     * chose.
     */
    private byte[] sectionStrides = new byte[19];

    /**
     * Maps the 3-bit XOR of a layer's own transform and the caller's flip flags to the transform
     * value passed to drawRegion.
     */
    private byte[] transformTable = {0, 6, 2, 4, 1, 7, 3, 5};

    /**
     * Text tables read by load. paintText picks one string from them by the two indices in a text
     * record.
     */
    private String[][] layerNames;

    /**
     * Nineteen label strings, the same count as the entries of the two section arrays.
     */
    private static final String[] KEYS = {
            "\u56fe\u7247", "\u526a\u5207\u533a\u57df", "\u5bf9\u8c61",
            "\u5e27", "\u56fe\u5c42\u5217\u8868", "\u56fe-\u526a\u5207",
            "\u56fe-\u63cf\u7ed8\u77e9\u5f62", "\u56fe-\u586b\u5145\u77e9\u5f62", "\u56fe-\u6587\u5b57",
            "\u56fe-\u77e9\u5f62", "\u56fe-\u5341\u5b57", "\u56fe-\u94fe\u63a5",
            "\u5b9a\u4f4d-\u77e9\u5f62\u7ec4", "\u5b9a\u4f4d-\u77e9\u5f62", "\u5b9a\u4f4d-\u5341\u5b57\u7ec4",
            "\u5b9a\u4f4d-\u5341\u5b57", "\u52a8\u753b", "\u9875\u9762", "\u6587\u4ef6\u5927\u5c0f"
    };

    /**
     * Drops the buffer, every cached image, the paths and the text tables, then asks for a
     * collection. Afterwards getFrameCount returns 0, and the lookup and paint methods would fail
     * on the null buffer until load runs again.
     */
    public final void release() {
        data = null;
        // unloadAll runs while frames still exists, so each slot is cleared before the array
        // itself is dropped.
        unloadAll();
        frames = null;
        // The null test in the loop condition turns this into a no-op before any load.
        for (int i = 0; framePaths != null && i < framePaths.length; ++i) {
            framePaths[i] = null;
        }
        framePaths = null;
        for (int i = 0; layerNames != null && i < layerNames.length; ++i) {
            for (int j = 0; j < layerNames[i].length; ++j) {
                layerNames[i][j] = null;
            }
        }
        layerNames = null;
        System.gc();
    }

    /**
     * Clears one cached image so the next getFrame opens it again from its path. A missing cache
     * or an index outside 0 to length-1 is ignored.
     */
    public final void unloadFrame(int frame) {
        if (frames == null)
            return;
        if (frame < 0 || frame >= frames.length)
            return;
        frames[frame] = null;
    }

    /**
     * Clears every cached image but keeps the paths, so each image can still be reopened on
     * demand.
     */
    public final void unloadAll() {
        if (frames == null)
            return;
        for (int i = 0; i < frames.length; ++i) {
            frames[i] = null;
        }
        System.gc();
    }

    /**
     * Number of image slots read by load, or 0 before load and after release.
     */
    public final int getFrameCount() {
        return frames == null ? 0 : frames.length;
    }

    /**
     * Follows the section-2 record of object frame to its second list (section 16), then to entry
     * cellType in section 17, and returns that entry's second byte. It returns -1 wherever a step
     * resolves to offset 0.
     */
    public final int getCellIndex(int frame, int layer, int cellType) {
        int offset;
        if ((offset = sectionOffsets[2] + frame * sectionStrides[2]) == 0)
            return -1;

        // A section-2 record is count, reference, count, reference, so offset + 1 + (width + 1)
        // lands on the second reference. With a width of 2 and a record at 100, that is 104.
        if ((offset = readOffset(offset + 1 + (data[0] + 1)) + layer * sectionStrides[16]) == 0)
            return -1;

        // The section-16 record is a count byte followed by the offset of its first item, hence
        // the +1.
        if ((offset = readOffset(offset + 1) + cellType * sectionStrides[17]) == 0)
            return -1;

        // Section-17 items are two bytes then two shorts. Byte +1 is returned here, and byte +0 by
        // getCellType.
        return data[offset + 1] & 0xFF;
    }

    /**
     * Reads one object from the stream into sections[sectionIndex] as a three-slot array: slot 0
     * holds the frame list, slot 1 the list of inner item lists, and slot 2 stays null. Counts are
     * unsigned bytes, so each list holds 0 to 255 items. Any exception is printed and not
     * rethrown, which leaves the slot partly filled and the stream wherever reading stopped.
     */
    private static void readSection(DataInputStream dis, Object[][] sections, int sectionIndex) {
        try {
            Object[] section = (sections[sectionIndex] = new Object[3]);
            int groupCount = dis.readByte() & 0xFF;
            // Each frame is {shapes, clips, entries}, and writeBuffer and markReachable rely on
            // that slot order.
            Object[][] groups = new Object[groupCount][3];
            for (int j = 0; j < groups.length; ++j) {
                int shapeCount = dis.readByte() & 0xFF;
                Object[][] shapes = new Object[shapeCount][3];
                for (int k = 0; k < shapes.length; ++k) {
                    // This one-byte type array is also the identity key writeBuffer uses for the
                    // shape's payload position, so each shape needs its own array.
                    byte[] shapeInfo = new byte[1];
                    shapeInfo[0] = dis.readByte();
                    shapes[k][0] = shapeInfo;
                    byte[] detail = null;
                    short[] coords = null;
                    // Type 0 is three bytes then two shorts. paintLayer reads the bytes as image
                    // index, source rectangle index and transform, and the shorts as x and y.
                    // markReachable marks the image named by the first byte.
                    if (shapeInfo[0] == 0) {
                        detail = new byte[3];
                        coords = new short[2];
                        detail[0] = dis.readByte();
                        detail[1] = dis.readByte();
                        detail[2] = dis.readByte();
                        coords[0] = dis.readShort();
                        coords[1] = dis.readShort();
                    } else if (shapeInfo[0] == 1) {
                        coords = new short[4];
                        detail = new byte[3];
                        coords[0] = dis.readShort();
                        coords[1] = dis.readShort();
                        detail[0] = dis.readByte();
                        detail[1] = dis.readByte();
                        detail[2] = dis.readByte();
                        coords[2] = dis.readShort();
                        coords[3] = dis.readShort();
                    } else if (shapeInfo[0] == 2) {
                        coords = new short[4];
                        detail = new byte[3];
                        coords[0] = dis.readShort();
                        coords[1] = dis.readShort();
                        detail[0] = dis.readByte();
                        detail[1] = dis.readByte();
                        detail[2] = dis.readByte();
                        coords[2] = dis.readShort();
                        coords[3] = dis.readShort();
                    } else if (shapeInfo[0] == 3) {
                        coords = new short[2];
                        detail = new byte[7];
                        detail[0] = dis.readByte();
                        detail[1] = dis.readByte();
                        detail[2] = dis.readByte();
                        detail[3] = dis.readByte();
                        detail[4] = dis.readByte();
                        detail[5] = dis.readByte();
                        detail[6] = dis.readByte();
                        coords[0] = dis.readShort();
                        coords[1] = dis.readShort();
                    } else if (shapeInfo[0] == 4) {
                        coords = new short[4];
                        coords[0] = dis.readShort();
                        coords[1] = dis.readShort();
                        coords[2] = dis.readShort();
                        coords[3] = dis.readShort();
                    } else if (shapeInfo[0] == 5) {
                        coords = new short[2];
                        coords[0] = dis.readShort();
                        coords[1] = dis.readShort();
                    } else if (shapeInfo[0] == 6) {
                        coords = new short[2];
                        detail = new byte[2];
                        detail[0] = dis.readByte();
                        detail[1] = dis.readByte();
                        coords[0] = dis.readShort();
                        coords[1] = dis.readShort();
                    }
                    // A type outside 0 to 6 reads no payload and leaves both slots null.
                    shapes[k][1] = detail;
                    shapes[k][2] = coords;
                }
                groups[j][0] = shapes;
                // Clips are lists of four-short rectangles, packed into sections 12 and 13.
                int clipCount = dis.readByte() & 0xFF;
                Object[] clips = new Object[clipCount];
                for (int k = 0; k < clips.length; ++k) {
                    int rectCount = dis.readByte() & 0xFF;
                    Object[] rects = new Object[rectCount];
                    for (int l = 0; l < rects.length; ++l) {
                        short[] rect = new short[4];
                        rect[0] = dis.readShort();
                        rect[1] = dis.readShort();
                        rect[2] = dis.readShort();
                        rect[3] = dis.readShort();
                        rects[l] = rect;
                    }
                    clips[k] = rects;
                }
                groups[j][1] = clips;
                // Entries are lists of two-short points, packed into sections 14 and 15.
                int entryCount = dis.readByte() & 0xFF;
                Object[] entries = new Object[entryCount];
                for (int k = 0; k < entries.length; ++k) {
                    int detailCount = dis.readByte() & 0xFF;
                    Object[] details = new Object[detailCount];
                    for (int l = 0; l < details.length; ++l) {
                        short[] detail = new short[2];
                        detail[0] = dis.readShort();
                        detail[1] = dis.readShort();
                        details[l] = detail;
                    }
                    entries[k] = details;
                }
                groups[j][2] = entries;
            }
            section[0] = groups;
            // After the frames comes a list of lists of {two bytes, two shorts} items, packed into
            // sections 16 and 17.
            int someCount = dis.readByte() & 0xFF;
            Object[] someList = new Object[someCount];
            for (int j = 0; j < someList.length; ++j) {
                int innerCount = dis.readByte() & 0xFF;
                Object[][] inner = new Object[innerCount][2];
                for (int k = 0; k < inner.length; ++k) {
                    // writeBuffer packs these four values in stream order. The first byte is later
                    // read as a frame number of the same object and the shorts as a base x and y.
                    byte[] typeInfo = new byte[2];
                    typeInfo[0] = dis.readByte();
                    typeInfo[1] = dis.readByte();
                    inner[k][0] = typeInfo;
                    short[] dimensions = new short[2];
                    dimensions[0] = dis.readShort();
                    dimensions[1] = dis.readShort();
                    inner[k][1] = dimensions;
                }
                someList[j] = inner;
            }
            section[1] = someList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Big-endian signed 16-bit read. The cast keeps the sign, so bytes 0xFF 0xFE read as -2.
     */
    private short readShort(int offset) {
        return (short) ((data[offset] & 0xFF) << 8 | data[offset + 1] & 0xFF);
    }

    // data[0] holds the offset width in bytes: 2 for short offsets, otherwise 4
    private int readOffset(int offset) {
        // Unlike readShort, the result is not cast to short, so a 2-byte offset reads unsigned:
        // 0xFF 0xFF gives 65535, which lets writeBuffer place a record at exactly 65535 in short
        // mode.
        if (data[0] == 2) {
            int p = offset;
            return (int) ((data[p] & 0xFF) << 8 | data[p + 1] & 0xFF);
        } else {
            int p = offset;
            // Four-byte form, also big-endian, matching DataOutputStream.writeInt.
            return (int) ((data[p] & 0xFF) << 24 | (data[p + 1] & 0xFF) << 16
                    | (data[p + 2] & 0xFF) << 8 | data[p + 3] & 0xFF);
        }
    }

    // Packs the parsed tables into data. The first pass records positions so that
    // references resolve in the second pass; with short offsets it gives up once
    // the buffer grows past what 16 bits can address.
    private boolean writeBuffer(boolean shorter, boolean[] flags, boolean[] flags2, Object[] input) {
        System.gc();
        try {
            // input[0] is the object list from readSection and input[1] the per-image rectangle
            // lists. flags selects objects and flags2 selects images. Unselected ones still get a
            // zero record in sections 0 and 2, so record i stays at index i, but they add nothing
            // to the later sections.
            Object[][] groupInput = (Object[][]) input[0];
            short[][][] shapeInput = (short[][][]) input[1];
            // Positions are keyed by the nested array objects themselves, and arrays hash by
            // identity, so arrays with equal contents get separate entries. The table is kept
            // across both passes: pass 0 fills it, and pass 1 reads the offsets for references to
            // later sections, which pass 0 could only write as 0.
            Hashtable positions = new Hashtable();
            ByteArrayOutputStream baos = null;
            // Largest offset a 2-byte field can hold, because readOffset reads it unsigned.
            int limit = 65535;
            int pass = 0;
            // Both passes write the same byte count, because every record has a fixed size
            // whatever offsets it holds. Pass-0 positions therefore stay valid in pass 1, and pass
            // 1's bytes become data.
            while (pass < 2) {
                baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                // Byte 0 is the offset width, read back by readOffset on every lookup.
                dos.writeByte(shorter ? 2 : 4);
                sectionOffsets[0] = baos.size();
                // Section 0 has one record per image: rectangle count plus the offset of its first
                // rectangle in section 1, 3 bytes with short offsets and 5 with long ones.
                sectionStrides[0] = (shorter ? (byte) 3 : (byte) 5);
                int si = 0;
                while (si < shapeInput.length) {
                    // The size check runs before each record, so a record may start at exactly
                    // 65535 but not later. After a failure, load's second call rewrites the partly
                    // updated section tables.
                    if (shorter && baos.size() > limit)
                        return false;
                    if (flags2[si]) {
                        positions.put(shapeInput[si], new Integer(baos.size()));
                        dos.writeByte(shapeInput[si].length);
                        if (shapeInput[si].length == 0) {
                            if (shorter)
                                dos.writeShort(0);
                            else
                                dos.writeInt(0);
                        } else {
                            // Only the first rectangle's position is stored, and readers add index
                            // * 8. This works because section 1 writes each image's rectangles
                            // contiguously, in list order.
                            Integer firstPos = (Integer) positions.get(shapeInput[si][0]);
                            if (shorter)
                                dos.writeShort(firstPos == null ? 0 : firstPos.intValue());
                            else
                                dos.writeInt(firstPos == null ? 0 : firstPos.intValue());
                        }
                    } else {
                        dos.writeByte(0);
                        if (shorter)
                            dos.writeShort(0);
                        else
                            dos.writeInt(0);
                    }
                    ++si;
                }
                // Section 1 holds source rectangles as four shorts, 8 bytes each, which paintLayer
                // reads as x, y, width and height.
                sectionOffsets[1] = baos.size();
                sectionStrides[1] = 8;
                si = 0;
                while (si < shapeInput.length) {
                    if (flags2[si]) {
                        for (int k = 0; k < shapeInput[si].length; ++k) {
                            if (shorter && baos.size() > limit)
                                return false;
                            positions.put(shapeInput[si][k], new Integer(baos.size()));
                            dos.writeShort(shapeInput[si][k][0]);
                            dos.writeShort(shapeInput[si][k][1]);
                            dos.writeShort(shapeInput[si][k][2]);
                            dos.writeShort(shapeInput[si][k][3]);
                        }
                    }
                    ++si;
                }
                // Section 2 has one record per object: frame count and offset into section 3, then
                // list count and offset into section 16. The stride is 1+2+1+2 = 6 or 1+4+1+4 =
                // 10.
                sectionOffsets[2] = baos.size();
                sectionStrides[2] = (shorter ? (byte) 6 : (byte) 10);
                si = 0;
                while (si < groupInput.length) {
                    if (shorter && baos.size() > limit)
                        return false;
                    if (flags[si]) {
                        positions.put(groupInput[si], new Integer(baos.size()));
                        Object[][] layers = (Object[][]) groupInput[si][0];
                        dos.writeByte(layers.length);
                        if (layers.length == 0) {
                            if (shorter)
                                dos.writeShort(0);
                            else
                                dos.writeInt(0);
                        } else {
                            Integer layerPos = (Integer) positions.get(layers[0]);
                            if (shorter)
                                dos.writeShort(layerPos == null ? 0 : layerPos.intValue());
                            else
                                dos.writeInt(layerPos == null ? 0 : layerPos.intValue());
                        }
                        Object[] layerRefs = (Object[]) groupInput[si][1];
                        dos.writeByte(layerRefs.length);
                        if (layerRefs.length == 0) {
                            if (shorter)
                                dos.writeShort(0);
                            else
                                dos.writeInt(0);
                        } else {
                            Integer refPos = (Integer) positions.get(layerRefs[0]);
                            if (shorter)
                                dos.writeShort(refPos == null ? 0 : refPos.intValue());
                            else
                                dos.writeInt(refPos == null ? 0 : refPos.intValue());
                        }
                    } else {
                        dos.writeByte(0);
                        if (shorter)
                            dos.writeShort(0);
                        else
                            dos.writeInt(0);
                        dos.writeByte(0);
                        if (shorter)
                            dos.writeShort(0);
                        else
                            dos.writeInt(0);
                    }
                    ++si;
                }
                // Section 3 has one record per frame: shape count and offset into section 4, clip
                // count and offset into section 12, and entry count and offset into section 14.
                // The stride is 3 × (1 + width), giving 9 or 15.
                sectionOffsets[3] = baos.size();
                sectionStrides[3] = (shorter ? (byte) 9 : (byte) 15);
                si = 0;
                while (si < groupInput.length) {
                    if (flags[si]) {
                        for (int k = 0; k < ((Object[][]) groupInput[si][0]).length; ++k) {
                            if (shorter && baos.size() > limit)
                                return false;
                            Object entry = ((Object[][]) groupInput[si][0])[k];
                            positions.put(entry, new Integer(baos.size()));
                            Object[][] layers = (Object[][]) ((Object[][]) groupInput[si][0])[k][0];
                            dos.writeByte(layers.length);
                            if (layers.length == 0) {
                                if (shorter)
                                    dos.writeShort(0);
                                else
                                    dos.writeInt(0);
                            } else {
                                Integer layerPos = (Integer) positions.get(layers[0]);
                                if (shorter)
                                    dos.writeShort(layerPos == null ? 0 : layerPos.intValue());
                                else
                                    dos.writeInt(layerPos == null ? 0 : layerPos.intValue());
                            }
                            Object[] refsA = (Object[]) ((Object[][]) groupInput[si][0])[k][1];
                            dos.writeByte(refsA.length);
                            if (refsA.length == 0) {
                                if (shorter)
                                    dos.writeShort(0);
                                else
                                    dos.writeInt(0);
                            } else {
                                Integer refAPos = (Integer) positions.get(refsA[0]);
                                if (shorter)
                                    dos.writeShort(refAPos == null ? 0 : refAPos.intValue());
                                else
                                    dos.writeInt(refAPos == null ? 0 : refAPos.intValue());
                            }
                            Object[] refsB = (Object[]) ((Object[][]) groupInput[si][0])[k][2];
                            dos.writeByte(refsB.length);
                            if (refsB.length == 0) {
                                if (shorter)
                                    dos.writeShort(0);
                                else
                                    dos.writeInt(0);
                            } else {
                                Integer refBPos = (Integer) positions.get(refsB[0]);
                                if (shorter)
                                    dos.writeShort(refBPos == null ? 0 : refBPos.intValue());
                                else
                                    dos.writeInt(refBPos == null ? 0 : refBPos.intValue());
                            }
                        }
                    }
                    ++si;
                }
                // Section 4 has one record per shape: its type byte and the offset of its payload
                // in whichever of sections 5 to 11 holds that type.
                sectionOffsets[4] = baos.size();
                sectionStrides[4] = (shorter ? (byte) 3 : (byte) 5);
                for (int si2 = 0; si2 < groupInput.length; ++si2) {
                    if (flags[si2]) {
                        for (int k = 0; k < ((Object[][]) groupInput[si2][0]).length; ++k) {
                            for (int ki = 0; ki < ((Object[][]) ((Object[][]) groupInput[si2][0])[k][0]).length; ++ki) {
                                if (shorter && baos.size() > limit)
                                    return false;
                                Object layer2 = ((Object[][]) ((Object[][]) groupInput[si2][0])[k][0])[ki];
                                positions.put(layer2, new Integer(baos.size()));
                                byte[] typeBytes = (byte[]) ((Object[][]) ((Object[][]) groupInput[si2][0])[k][0])[ki][0];
                                dos.writeByte(typeBytes[0]);
                                // The payload is keyed by the shape's type array. It is written
                                // later in the pass, so this reads 0 in pass 0 and the real offset
                                // in pass 1.
                                Integer typePos = (Integer) positions.get(typeBytes);
                                if (shorter)
                                    dos.writeShort(typePos == null ? 0 : typePos.intValue());
                                else
                                    dos.writeInt(typePos == null ? 0 : typePos.intValue());
                            }
                        }
                    }
                }
                // Sections 5 to 11 each hold the payloads of one shape type, 0 through 6, at that
                // type's fixed size. Each section walks every selected frame's shapes again and
                // skips the other types.
                sectionOffsets[5] = baos.size();
                sectionStrides[5] = 7;
                for (int si3 = 0; si3 < groupInput.length; ++si3) {
                    if (flags[si3]) {
                        for (int k = 0; k < ((Object[][]) groupInput[si3][0]).length; ++k) {
                            for (int ki = 0; ki < ((Object[][]) ((Object[][]) groupInput[si3][0])[k][0]).length; ++ki) {
                                byte[] info = (byte[]) ((Object[][]) ((Object[][]) groupInput[si3][0])[k][0])[ki][0];
                                if (info[0] == 0) {
                                    if (shorter && baos.size() > limit)
                                        return false;
                                    positions.put(info, new Integer(baos.size()));
                                    byte[] extra = (byte[]) ((Object[][]) ((Object[][]) groupInput[si3][0])[k][0])[ki][1];
                                    short[] vals = (short[]) ((Object[][]) ((Object[][]) groupInput[si3][0])[k][0])[ki][2];
                                    dos.writeByte(extra[0]);
                                    dos.writeByte(extra[1]);
                                    dos.writeByte(extra[2]);
                                    dos.writeShort(vals[0]);
                                    dos.writeShort(vals[1]);
                                }
                            }
                        }
                    }
                }
                // The type 1 payload, and the type 2 payload below, is three bytes, then the
                // stream's last two shorts, then its first two, for 11 bytes.
                sectionOffsets[6] = baos.size();
                sectionStrides[6] = 11;
                for (int si4 = 0; si4 < groupInput.length; ++si4) {
                    if (flags[si4]) {
                        for (int k = 0; k < ((Object[][]) groupInput[si4][0]).length; ++k) {
                            for (int ki = 0; ki < ((Object[][]) ((Object[][]) groupInput[si4][0])[k][0]).length; ++ki) {
                                byte[] info = (byte[]) ((Object[][]) ((Object[][]) groupInput[si4][0])[k][0])[ki][0];
                                if (info[0] == 1) {
                                    if (shorter && baos.size() > limit)
                                        return false;
                                    positions.put(info, new Integer(baos.size()));
                                    byte[] extra = (byte[]) ((Object[][]) ((Object[][]) groupInput[si4][0])[k][0])[ki][1];
                                    short[] vals = (short[]) ((Object[][]) ((Object[][]) groupInput[si4][0])[k][0])[ki][2];
                                    dos.writeByte(extra[0]);
                                    dos.writeByte(extra[1]);
                                    dos.writeByte(extra[2]);
                                    dos.writeShort(vals[2]);
                                    dos.writeShort(vals[3]);
                                    dos.writeShort(vals[0]);
                                    dos.writeShort(vals[1]);
                                }
                            }
                        }
                    }
                }
                sectionOffsets[7] = baos.size();
                sectionStrides[7] = 11;
                for (int si5 = 0; si5 < groupInput.length; ++si5) {
                    if (flags[si5]) {
                        for (int k = 0; k < ((Object[][]) groupInput[si5][0]).length; ++k) {
                            for (int ki = 0; ki < ((Object[][]) ((Object[][]) groupInput[si5][0])[k][0]).length; ++ki) {
                                byte[] info = (byte[]) ((Object[][]) ((Object[][]) groupInput[si5][0])[k][0])[ki][0];
                                if (info[0] == 2) {
                                    if (shorter && baos.size() > limit)
                                        return false;
                                    positions.put(info, new Integer(baos.size()));
                                    byte[] extra = (byte[]) ((Object[][]) ((Object[][]) groupInput[si5][0])[k][0])[ki][1];
                                    short[] vals = (short[]) ((Object[][]) ((Object[][]) groupInput[si5][0])[k][0])[ki][2];
                                    dos.writeByte(extra[0]);
                                    dos.writeByte(extra[1]);
                                    dos.writeByte(extra[2]);
                                    dos.writeShort(vals[2]);
                                    dos.writeShort(vals[3]);
                                    dos.writeShort(vals[0]);
                                    dos.writeShort(vals[1]);
                                }
                            }
                        }
                    }
                }
                // The type 3 payload is seven bytes then two shorts, in stream order, for 11
                // bytes.
                sectionOffsets[8] = baos.size();
                sectionStrides[8] = 11;
                for (int si6 = 0; si6 < groupInput.length; ++si6) {
                    if (flags[si6]) {
                        for (int k = 0; k < ((Object[][]) groupInput[si6][0]).length; ++k) {
                            for (int ki = 0; ki < ((Object[][]) ((Object[][]) groupInput[si6][0])[k][0]).length; ++ki) {
                                byte[] info = (byte[]) ((Object[][]) ((Object[][]) groupInput[si6][0])[k][0])[ki][0];
                                if (info[0] == 3) {
                                    if (shorter && baos.size() > limit)
                                        return false;
                                    positions.put(info, new Integer(baos.size()));
                                    byte[] extra = (byte[]) ((Object[][]) ((Object[][]) groupInput[si6][0])[k][0])[ki][1];
                                    short[] vals = (short[]) ((Object[][]) ((Object[][]) groupInput[si6][0])[k][0])[ki][2];
                                    dos.writeByte(extra[0]);
                                    dos.writeByte(extra[1]);
                                    dos.writeByte(extra[2]);
                                    dos.writeByte(extra[3]);
                                    dos.writeByte(extra[4]);
                                    dos.writeByte(extra[5]);
                                    dos.writeByte(extra[6]);
                                    dos.writeShort(vals[0]);
                                    dos.writeShort(vals[1]);
                                }
                            }
                        }
                    }
                }
                // The type 4 payload uses the same short reordering without bytes, for 8 bytes.
                sectionOffsets[9] = baos.size();
                sectionStrides[9] = 8;
                for (int si7 = 0; si7 < groupInput.length; ++si7) {
                    if (flags[si7]) {
                        for (int k = 0; k < ((Object[][]) groupInput[si7][0]).length; ++k) {
                            for (int ki = 0; ki < ((Object[][]) ((Object[][]) groupInput[si7][0])[k][0]).length; ++ki) {
                                byte[] info = (byte[]) ((Object[][]) ((Object[][]) groupInput[si7][0])[k][0])[ki][0];
                                if (info[0] == 4) {
                                    if (shorter && baos.size() > limit)
                                        return false;
                                    positions.put(info, new Integer(baos.size()));
                                    byte[] extra = null;
                                    short[] vals = (short[]) ((Object[][]) ((Object[][]) groupInput[si7][0])[k][0])[ki][2];
                                    dos.writeShort(vals[2]);
                                    dos.writeShort(vals[3]);
                                    dos.writeShort(vals[0]);
                                    dos.writeShort(vals[1]);
                                }
                            }
                        }
                    }
                }
                // The type 5 payload is two shorts, 4 bytes.
                sectionOffsets[10] = baos.size();
                sectionStrides[10] = 4;
                for (int si8 = 0; si8 < groupInput.length; ++si8) {
                    if (flags[si8]) {
                        for (int k = 0; k < ((Object[][]) groupInput[si8][0]).length; ++k) {
                            for (int ki = 0; ki < ((Object[][]) ((Object[][]) groupInput[si8][0])[k][0]).length; ++ki) {
                                byte[] info = (byte[]) ((Object[][]) ((Object[][]) groupInput[si8][0])[k][0])[ki][0];
                                if (info[0] == 5) {
                                    if (shorter && baos.size() > limit)
                                        return false;
                                    positions.put(info, new Integer(baos.size()));
                                    byte[] extra = null;
                                    short[] vals = (short[]) ((Object[][]) ((Object[][]) groupInput[si8][0])[k][0])[ki][2];
                                    dos.writeShort(vals[0]);
                                    dos.writeShort(vals[1]);
                                }
                            }
                        }
                    }
                }
                // The type 6 payload is two bytes then two shorts, 6 bytes.
                sectionOffsets[11] = baos.size();
                sectionStrides[11] = 6;
                for (int si9 = 0; si9 < groupInput.length; ++si9) {
                    if (flags[si9]) {
                        for (int k = 0; k < ((Object[][]) groupInput[si9][0]).length; ++k) {
                            for (int ki = 0; ki < ((Object[][]) ((Object[][]) groupInput[si9][0])[k][0]).length; ++ki) {
                                byte[] info = (byte[]) ((Object[][]) ((Object[][]) groupInput[si9][0])[k][0])[ki][0];
                                if (info[0] == 6) {
                                    if (shorter && baos.size() > limit)
                                        return false;
                                    positions.put(info, new Integer(baos.size()));
                                    byte[] extra = (byte[]) ((Object[][]) ((Object[][]) groupInput[si9][0])[k][0])[ki][1];
                                    short[] vals = (short[]) ((Object[][]) ((Object[][]) groupInput[si9][0])[k][0])[ki][2];
                                    dos.writeByte(extra[0]);
                                    dos.writeByte(extra[1]);
                                    dos.writeShort(vals[0]);
                                    dos.writeShort(vals[1]);
                                }
                            }
                        }
                    }
                }
                // Section 12 has one record per clip: rectangle count and the offset of its first
                // rectangle in section 13.
                sectionOffsets[12] = baos.size();
                sectionStrides[12] = (shorter ? (byte) 3 : (byte) 5);
                for (int si10 = 0; si10 < groupInput.length; ++si10) {
                    if (flags[si10]) {
                        for (int k = 0; k < ((Object[][]) groupInput[si10][0]).length; ++k) {
                            for (int ki = 0; ki < ((Object[]) ((Object[][]) groupInput[si10][0])[k][1]).length; ++ki) {
                                if (shorter && baos.size() > limit)
                                    return false;
                                Object clip = ((Object[]) ((Object[][]) groupInput[si10][0])[k][1])[ki];
                                positions.put(clip, new Integer(baos.size()));
                                Object[] rects = (Object[]) ((Object[]) ((Object[][]) groupInput[si10][0])[k][1])[ki];
                                dos.writeByte(rects.length);
                                if (rects.length == 0) {
                                    if (shorter)
                                        dos.writeShort(0);
                                    else
                                        dos.writeInt(0);
                                } else {
                                    Integer rectPos = (Integer) positions.get(rects[0]);
                                    if (shorter)
                                        dos.writeShort(rectPos == null ? 0 : rectPos.intValue());
                                    else
                                        dos.writeInt(rectPos == null ? 0 : rectPos.intValue());
                                }
                            }
                        }
                    }
                }
                // Section 13 holds clip rectangles of four shorts each, in stream order.
                sectionOffsets[13] = baos.size();
                sectionStrides[13] = 8;
                for (int si11 = 0; si11 < groupInput.length; ++si11) {
                    if (flags[si11]) {
                        for (int k = 0; k < ((Object[][]) groupInput[si11][0]).length; ++k) {
                            for (int ki = 0; ki < ((Object[]) ((Object[][]) groupInput[si11][0])[k][1]).length; ++ki) {
                                for (int ri = 0; ri < ((Object[]) ((Object[]) ((Object[][]) groupInput[si11][0])[k][1])[ki]).length; ++ri) {
                                    if (shorter && baos.size() > limit)
                                        return false;
                                    Object rect = ((Object[]) ((Object[]) ((Object[][]) groupInput[si11][0])[k][1])[ki])[ri];
                                    positions.put(rect, new Integer(baos.size()));
                                    short[] quad = (short[]) ((Object[]) ((Object[]) ((Object[][]) groupInput[si11][0])[k][1])[ki])[ri];
                                    dos.writeShort(quad[0]);
                                    dos.writeShort(quad[1]);
                                    dos.writeShort(quad[2]);
                                    dos.writeShort(quad[3]);
                                }
                            }
                        }
                    }
                }
                // Section 14 has one record per entry: point count and the offset of its first
                // point in section 15.
                sectionOffsets[14] = baos.size();
                if (shorter) {
                    sectionStrides[14] = 3;
                } else {
                    sectionStrides[14] = 5;
                }
                for (int si12 = 0; si12 < groupInput.length; ++si12) {
                    if (flags[si12]) {
                        for (int k = 0; k < ((Object[][]) groupInput[si12][0]).length; ++k) {
                            for (int ki = 0; ki < ((Object[]) ((Object[][]) groupInput[si12][0])[k][2]).length; ++ki) {
                                if (shorter && baos.size() > limit)
                                    return false;
                                Object detail2 = ((Object[]) ((Object[][]) groupInput[si12][0])[k][2])[ki];
                                positions.put(detail2, new Integer(baos.size()));
                                Object[] rects = (Object[]) ((Object[]) ((Object[][]) groupInput[si12][0])[k][2])[ki];
                                dos.writeByte(rects.length);
                                if (rects.length == 0) {
                                    if (shorter)
                                        dos.writeShort(0);
                                    else
                                        dos.writeInt(0);
                                } else {
                                    Integer rectPos = (Integer) positions.get(rects[0]);
                                    if (shorter)
                                        dos.writeShort(rectPos == null ? 0 : rectPos.intValue());
                                    else
                                        dos.writeInt(rectPos == null ? 0 : rectPos.intValue());
                                }
                            }
                        }
                    }
                }
                // Section 15 holds points of two shorts each.
                sectionOffsets[15] = baos.size();
                sectionStrides[15] = 4;
                for (int si13 = 0; si13 < groupInput.length; ++si13) {
                    if (flags[si13]) {
                        for (int k = 0; k < ((Object[][]) groupInput[si13][0]).length; ++k) {
                            for (int ki = 0; ki < ((Object[]) ((Object[][]) groupInput[si13][0])[k][2]).length; ++ki) {
                                for (int ri = 0; ri < ((Object[]) ((Object[]) ((Object[][]) groupInput[si13][0])[k][2])[ki]).length; ++ri) {
                                    if (shorter && baos.size() > limit)
                                        return false;
                                    Object pos = ((Object[]) ((Object[]) ((Object[][]) groupInput[si13][0])[k][2])[ki])[ri];
                                    positions.put(pos, new Integer(baos.size()));
                                    short[] pair = (short[]) ((Object[]) ((Object[]) ((Object[][]) groupInput[si13][0])[k][2])[ki])[ri];
                                    dos.writeShort(pair[0]);
                                    dos.writeShort(pair[1]);
                                }
                            }
                        }
                    }
                }
                // Section 16 has one record per inner list of an object's second slot: item count
                // and the offset of its first item in section 17.
                sectionOffsets[16] = baos.size();
                if (shorter) {
                    sectionStrides[16] = 3;
                } else {
                    sectionStrides[16] = 5;
                }
                for (int si14 = 0; si14 < groupInput.length; ++si14) {
                    if (flags[si14]) {
                        for (int k = 0; k < ((Object[]) groupInput[si14][1]).length; ++k) {
                            if (shorter && baos.size() > limit)
                                return false;
                            Object group14 = ((Object[]) groupInput[si14][1])[k];
                            positions.put(group14, new Integer(baos.size()));
                            Object[][] entries = (Object[][]) ((Object[]) groupInput[si14][1])[k];
                            dos.writeByte(entries.length);
                            if (entries.length == 0) {
                                if (shorter) {
                                    dos.writeShort(0);
                                } else {
                                    dos.writeInt(0);
                                }
                            } else {
                                Integer entryPos = (Integer) positions.get(entries[0]);
                                if (shorter) {
                                    dos.writeShort(entryPos == null ? 0 : entryPos.intValue());
                                } else {
                                    dos.writeInt(entryPos == null ? 0 : entryPos.intValue());
                                }
                            }
                        }
                    }
                }
                // Section 17 holds two bytes and two shorts per item, 6 bytes, in stream order.
                sectionOffsets[17] = baos.size();
                sectionStrides[17] = 6;
                for (int si15 = 0; si15 < groupInput.length; ++si15) {
                    if (flags[si15]) {
                        for (int k = 0; k < ((Object[]) groupInput[si15][1]).length; ++k) {
                            for (int ki = 0; ki < ((Object[][]) ((Object[]) groupInput[si15][1])[k]).length; ++ki) {
                                if (shorter && baos.size() > limit)
                                    return false;
                                Object pair15 = ((Object[][]) ((Object[]) groupInput[si15][1])[k])[ki];
                                positions.put(pair15, new Integer(baos.size()));
                                byte[] sizes = (byte[]) ((Object[][]) ((Object[]) groupInput[si15][1])[k])[ki][0];
                                dos.writeByte(sizes[0]);
                                dos.writeByte(sizes[1]);
                                short[] vals = (short[]) ((Object[][]) ((Object[]) groupInput[si15][1])[k])[ki][1];
                                dos.writeShort(vals[0]);
                                dos.writeShort(vals[1]);
                            }
                        }
                    }
                }
                // End of the buffer, equal to data.length after pass 1.
                sectionOffsets[18] = baos.size();
                // Only the second pass has every forward reference resolved, so only its bytes are
                // kept.
                if (pass == 1) {
                    data = baos.toByteArray();
                }
                dos.close();
                ++pass;
            }
            // Clearing drops the references to the parsed tables that the table holds as keys.
            positions.clear();
            return true;
        } catch (Exception e) {
            // Any exception, such as a cast or index failure on malformed input, ends in false.
            // load then tries the 4-byte layout, and if that fails too, data stays null.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Walks every shape of every frame of object index. A type-0 shape marks the image named by
     * its first byte in flags2, and a type-6 shape marks the object named by its first byte in
     * flags and walks that object in turn. Testing the flag before recursing stops cycles between
     * objects. Image and object numbers must lie inside their flag arrays, or the walk throws.
     */
    private void markReachable(boolean[] flags, boolean[] flags2, Object[][] input, int index) {
        Object[][] groups = (Object[][]) input[index][0];
        for (int i = 0; i < groups.length; ++i) {
            Object[][] shapes = (Object[][]) groups[i][0];
            for (int j = 0; j < shapes.length; ++j) {
                byte[] shapeInfo = (byte[]) shapes[j][0];
                if (shapeInfo[0] == 0) {
                    byte[] detail = (byte[]) shapes[j][1];
                    if (!flags2[detail[0] & 0xFF]) {
                        flags2[detail[0] & 0xFF] = true;
                    }
                } else if (shapeInfo[0] == 6) {
                    byte[] detail = (byte[]) shapes[j][1];
                    if (!flags[detail[0] & 0xFF]) {
                        flags[detail[0] & 0xFF] = true;
                        markReachable(flags, flags2, input, detail[0] & 0xFF);
                    }
                }
            }
        }
    }

    /**
     * Reads the resource at path, packs it with writeBuffer and opens images ahead of use. It
     * returns true only if a packed buffer was produced; a missing resource or any read failure
     * returns false. frames, framePaths and layerNames are replaced while reading, so a failed
     * load still leaves the new arrays.
     */
    public final boolean load(String path, int[] bufferIndices, int[] layerIndices) {
        data = null;
        InputStream stream = Platform.openResource(path);
        if (stream == null)
            return false;
        DataInputStream dis = new DataInputStream(stream);
        try {
            Object[] input = new Object[2];
            // Stream layout: an object count byte; per object a four-byte value that is read and
            // dropped, then readSection's data; an image count byte with, per image, a rectangle
            // count byte, four shorts per rectangle and a UTF path; then the text tables.
            Object[][] discardedSections = new Object[dis.readByte() & 0xFF][];
            for (int s = 0; s < discardedSections.length; ++s) {
                dis.readInt();
                readSection(dis, discardedSections, s);
            }
            short[][][] bufferResult = new short[dis.readByte() & 0xFF][][];
            framePaths = new String[bufferResult.length];
            frames = new Sprite[bufferResult.length];
            for (int i = 0; i < bufferResult.length; ++i) {
                bufferResult[i] = new short[dis.readByte() & 0xFF][4];
                for (int j = 0; j < bufferResult[i].length; ++j) {
                    for (int k = 0; k < bufferResult[i][j].length; ++k) {
                        bufferResult[i][j][k] = dis.readShort();
                    }
                }
                framePaths[i] = dis.readUTF();
            }
            layerNames = new String[dis.readByte() & 0xFF][];
            for (int i = 0; i < layerNames.length; ++i) {
                layerNames[i] = new String[dis.readByte() & 0xFF];
                for (int j = 0; j < layerNames[i].length; ++j) {
                    layerNames[i][j] = dis.readUTF();
                }
            }
            input[0] = discardedSections;
            input[1] = bufferResult;
            // flagsA selects objects and flagsB selects images for packing.
            boolean[] flagsA = new boolean[discardedSections.length];
            boolean[] flagsB = new boolean[bufferResult.length];
            // Every object is selected up front, so markReachable's type-6 branch finds each flag
            // already set and never recurses from here. The walk only marks the images that type-0
            // shapes use, and unmarked images get an empty section-0 record.
            for (int i = 0; i < flagsA.length; ++i) {
                flagsA[i] = true;
            }
            for (int i = 0; i < flagsA.length; ++i) {
                if (flagsA[i]) {
                    markReachable(flagsA, flagsB, discardedSections, i);
                }
            }
            // Try 2-byte offsets first. Only if that fails, for size or for any other error, pack
            // again with 4-byte offsets.
            if (!writeBuffer(true, flagsA, flagsB, input)) {
                writeBuffer(false, flagsA, flagsB, input);
            }
            System.gc();
            // With no index list, every image is opened now. Otherwise only the listed in-range
            // indices are opened, and the rest on first use.
            if (layerIndices == null) {
                for (int i = 0; i < frames.length; ++i) {
                    getFrame(i);
                }
            } else {
                for (int i = 0; i < layerIndices.length; ++i) {
                    if (layerIndices[i] >= 0 && layerIndices[i] < frames.length) {
                        getFrame(layerIndices[i]);
                    }
                }
            }
            dis.close();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                dis.close();
            } catch (Exception ignored) {
            }
            return false;
        }
        // data stays null if both packings failed.
        return data != null;
    }

    /**
     * Returns the cached image, or opens it through Platform.openResource and Sprite.create and
     * caches the result. load must have run and frame must lie in 0 to getFrameCount()-1. A null
     * path returns null, and if Sprite.create gives null the slot stays empty, so the next call
     * tries again.
     */
    public final Sprite getFrame(int frame) {
        if (frames[frame] == null) {
            if (getFramePath(frame) == null) {
                return null;
            }
            String path = getFramePath(frame);
            frames[frame] = Sprite.create(Platform.openResource(path));
        }
        return frames[frame];
    }

    /**
     * Returns null before load and after release. The index is not range-checked.
     */
    private String getFramePath(int index) {
        return framePaths == null ? null : framePaths[index];
    }

    /**
     * Resolves a section-17 item by object frameIndex, list bufferIndex and item layerIndex. It
     * hands getLayerBounds the item's first byte, which is a frame of the same object, and its two
     * shorts as base x and y, with frameArg as the entry index. It returns null wherever a lookup
     * gives offset 0.
     */
    public final short[] getFrameBounds(int frameIndex, int bufferIndex, int layerIndex, int frameArg, int pointIndex, int posX, int posY, int flipIndex) {
        int offset = sectionOffsets[2] + frameIndex * sectionStrides[2];
        if (offset == 0) {
            return null;
        }
        if ((offset = readOffset(offset + 1 + (data[0] + 1)) + bufferIndex * sectionStrides[16]) == 0) {
            return null;
        }
        if ((offset = readOffset(offset + 1) + layerIndex * sectionStrides[17]) == 0) {
            return null;
        }
        return getLayerBounds(frameIndex, data[offset] & 0xFF, frameArg, pointIndex, posX, posY, flipIndex, readShort(offset + 2), readShort(offset + 4));
    }

    /**
     * Walks object, then frame bufferIndex in section 3, then entry groupIndex in section 14, then
     * point pointIndex in section 15. It returns {x, y} = base + point, each negated when flip bit
     * 2 or 4 is set, plus posX and posY. Example: base 10, point 5, posX 100 and flipIndex 2 give
     * -15 + 100 = 85. The results are cast to short, so values beyond the short range wrap.
     */
    public final short[] getLayerBounds(int frameIndex, int bufferIndex, int groupIndex, int pointIndex, int posX, int posY, int flipIndex, int baseX, int baseY) {
        int offset = sectionOffsets[2] + frameIndex * sectionStrides[2];
        if (offset == 0) {
            return null;
        }
        if ((offset = readOffset(offset + 1) + bufferIndex * sectionStrides[3]) == 0) {
            return null;
        }
        // The third reference of a frame record sits at offset + 1 + 2 × (width + 1), since the
        // shift binds after the addition. With a width of 2 that is offset + 7.
        if ((offset = readOffset(offset + 1 + (data[0] + 1 << 1)) + groupIndex * sectionStrides[14]) == 0) {
            return null;
        }
        if ((offset = readOffset(offset + 1) + pointIndex * sectionStrides[15]) == 0) {
            return null;
        }
        int drawX = baseX;
        int drawY = baseY;
        drawX += readShort(offset);
        drawY += readShort(offset + 2);
        if ((flipIndex & 2) > 0) {
            drawX = -drawX;
        }
        if ((flipIndex & 4) > 0) {
            drawY = -drawY;
        }
        return new short[]{(short) (drawX + posX), (short) (drawY + posY)};
    }

    /**
     * Returns every point of entry layerIndex of frame bufferIndex as stored, {x, y} each, with no
     * base, position or flip applied. It returns null if the entry is empty or any reference
     * resolves to 0.
     */
    public final short[][] getClipPoints(int frameIndex, int bufferIndex, int layerIndex, int frameArg, int unused1, int posX, int posY, int flipIndex) {
        int offset = sectionOffsets[2] + frameIndex * sectionStrides[2];
        if (offset == 0) {
            return null;
        }
        if ((offset = readOffset(offset + 1) + bufferIndex * sectionStrides[3]) == 0) {
            return null;
        }
        if ((offset = readOffset(offset + 1 + (data[0] + 1 << 1)) + layerIndex * sectionStrides[14]) == 0) {
            return null;
        }
        int pointCount = data[offset] & 0xFF;
        if (pointCount == 0) {
            return null;
        }
        short[][] points = new short[pointCount][];
        for (int i = 0; i < pointCount; ++i) {
            int pointOffset;
            if ((pointOffset = readOffset(offset + 1) + i * sectionStrides[15]) == 0) {
                return null;
            }
            points[i] = new short[2];
            points[i][0] = readShort(pointOffset);
            points[i][1] = readShort(pointOffset + 2);
        }
        return points;
    }

    /**
     * Like getFrameBounds, but passes the item's frame and base offset to getClipRect, with
     * frameArg as the clip index and rectIndex as the rectangle.
     */
    public final short[] getFrameRect(int frameIndex, int bufferIndex, int layerIndex, int frameArg, int rectIndex, int posX, int posY, int flipIndex) {
        int offset = sectionOffsets[2] + frameIndex * sectionStrides[2];
        if (offset == 0) {
            return null;
        }
        if ((offset = readOffset(offset + 1 + (data[0] + 1)) + bufferIndex * sectionStrides[16]) == 0) {
            return null;
        }
        if ((offset = readOffset(offset + 1) + layerIndex * sectionStrides[17]) == 0) {
            return null;
        }
        return getClipRect(frameIndex, data[offset] & 0xFF, frameArg, rectIndex, posX, posY, flipIndex, readShort(offset + 2), readShort(offset + 4));
    }

    /**
     * Walks object, then frame bufferIndex, then clip groupIndex in section 12 via the second
     * reference, then rectangle rectIndex in section 13, and returns {x, y, width, height}. A flip
     * mirrors the far edge, not the origin. Base 0, x 4 and width 10 with flip bit 2 give -4 - 10
     * + 1 = -13, so the rectangle spans -13 to -4, the mirror of 4 to 13.
     */
    public final short[] getClipRect(int frameIndex, int bufferIndex, int groupIndex, int rectIndex, int posX, int posY, int flipIndex, int baseX, int baseY) {
        int offset = sectionOffsets[2] + frameIndex * sectionStrides[2];
        if (offset == 0) {
            return null;
        }
        if ((offset = readOffset(offset + 1) + bufferIndex * sectionStrides[3]) == 0) {
            return null;
        }
        if ((offset = readOffset(offset + 1 + (data[0] + 1)) + groupIndex * sectionStrides[12]) == 0) {
            return null;
        }
        if ((offset = readOffset(offset + 1) + rectIndex * sectionStrides[13]) == 0) {
            return null;
        }
        int drawX = baseX;
        int drawY = baseY;
        drawX += readShort(offset);
        drawY += readShort(offset + 2);
        if ((flipIndex & 2) > 0) {
            drawX = -drawX - readShort(offset + 4) + 1;
        }
        if ((flipIndex & 4) > 0) {
            drawY = -drawY - readShort(offset + 6) + 1;
        }
        return new short[]{
                (short) (drawX + posX),
                (short) (drawY + posY),
                readShort(offset + 4),
                readShort(offset + 6)
        };
    }

    /**
     * Combines the two lookups. The section-17 item chosen by bufferIndex and layerIndex names a
     * frame and a base offset, and every rectangle of clip frameArg in that frame is returned
     * shifted by base and position and mirrored as in getClipRect. It returns null if the clip is
     * empty or any step resolves to 0.
     */
    public final short[][] getFrameClipRects(int frameIndex, int bufferIndex, int layerIndex, int frameArg, int posX, int posY, int flipIndex) {
        int objectOffset = sectionOffsets[2] + frameIndex * sectionStrides[2];
        if (objectOffset == 0) {
            return null;
        }
        int offset;
        if ((offset = readOffset(objectOffset + 1 + (data[0] + 1)) + bufferIndex * sectionStrides[16]) == 0) {
            return null;
        }
        int pageOffset;
        if ((pageOffset = readOffset(offset + 1) + layerIndex * sectionStrides[17]) == 0) {
            return null;
        }
        int frameNo = data[pageOffset] & 0xFF;
        int frameOffset;
        // The item's frame number indexes this object's section-3 records through the first
        // reference of the object record.
        if ((frameOffset = readOffset(objectOffset + 1) + frameNo * sectionStrides[3]) == 0) {
            return null;
        }
        int groupOffset;
        if ((groupOffset = readOffset(frameOffset + 1 + (data[0] + 1)) + frameArg * sectionStrides[12]) == 0) {
            return null;
        }
        int count = data[groupOffset] & 0xFF;
        if (count == 0) {
            return null;
        }
        short baseX = readShort(pageOffset + 2);
        short baseY = readShort(pageOffset + 4);
        short[][] rects = new short[count][];
        for (int i = 0; i < count; ++i) {
            int rectOffset;
            if ((rectOffset = readOffset(groupOffset + 1) + i * sectionStrides[13]) == 0) {
                return null;
            }
            int drawX = baseX + readShort(rectOffset);
            int drawY = baseY + readShort(rectOffset + 2);
            if ((flipIndex & 2) > 0) {
                drawX = -drawX - readShort(rectOffset + 4) + 1;
            }
            if ((flipIndex & 4) > 0) {
                drawY = -drawY - readShort(rectOffset + 6) + 1;
            }
            rects[i] = new short[4];
            rects[i][0] = (short) (drawX + posX);
            rects[i][1] = (short) (drawY + posY);
            rects[i][2] = readShort(rectOffset + 4);
            rects[i][3] = readShort(rectOffset + 6);
        }
        return rects;
    }

    /**
     * Returns the rectangles of the first clip of frame bufferIndex, each {x, y, width, height} as
     * stored, with no base, position or flip applied. It returns null if that clip is empty or any
     * step resolves to 0.
     */
    public final short[][] getAnchors(int frameIndex, int bufferIndex, int layerIndex, int frameArg, int unused1, int posX, int posY, int flipIndex) {
        int offset = sectionOffsets[2] + frameIndex * sectionStrides[2];
        if (offset == 0) {
            return null;
        }
        if ((offset = readOffset(offset + 1) + bufferIndex * sectionStrides[3]) == 0) {
            return null;
        }
        if ((offset = readOffset(offset + 1 + (data[0] + 1)) + 0 * sectionStrides[12]) == 0) {
            return null;
        }
        int pointCount = data[offset] & 0xFF;
        if (pointCount == 0) {
            return null;
        }
        short[][] points = new short[pointCount][];
        for (int i = 0; i < pointCount; ++i) {
            int pointOffset;
            if ((pointOffset = readOffset(offset + 1) + i * sectionStrides[13]) == 0) {
                return null;
            }
            int drawX = 0 + readShort(pointOffset);
            int drawY = 0 + readShort(pointOffset + 2);
            points[i] = new short[4];
            points[i][0] = (short) drawX;
            points[i][1] = (short) drawY;
            points[i][2] = readShort(pointOffset + 4);
            points[i][3] = readShort(pointOffset + 6);
        }
        return points;
    }

    /**
     * Draws a type-1 payload: three colour bytes, x and y at +3 and +5, and width and height at +7
     * and +9. Unlike getClipRect, the position is added before the flip, so posX 20, x 4 and width
     * 10 with bit 2 give -24 - 10 + 1 = -33, drawn at x1 - 33. The previous colour is restored
     * afterwards.
     */
    private void paintClipRect(Painter g, int x1, int y1, int offset, int flipIndex, int posX, int posY) {
        int drawX = posX + readShort(offset + 3);
        int drawY = posY + readShort(offset + 5);
        if ((flipIndex & 2) > 0) {
            drawX = -drawX - readShort(offset + 7) + 1;
        }
        if ((flipIndex & 4) > 0) {
            drawY = -drawY - readShort(offset + 9) + 1;
        }
        int prevColor = g.getColor();
        g.setRgb(data[offset] & 0xFF, data[offset + 1] & 0xFF, data[offset + 2] & 0xFF);
        g.fillRect(x1 + drawX, y1 + drawY, readShort(offset + 7), readShort(offset + 9));
        g.setColor(prevColor);
    }

    /**
     * Handles a type-2 payload exactly as paintClipRect does, but draws only the outline with
     * drawRect.
     */
    private void paintFillRect(Painter g, int x1, int y1, int offset, int flipIndex, int posX, int posY) {
        int drawX = posX + readShort(offset + 3);
        int drawY = posY + readShort(offset + 5);
        if ((flipIndex & 2) > 0) {
            drawX = -drawX - readShort(offset + 7) + 1;
        }
        if ((flipIndex & 4) > 0) {
            drawY = -drawY - readShort(offset + 9) + 1;
        }
        int prevColor = g.getColor();
        g.setRgb(data[offset] & 0xFF, data[offset + 1] & 0xFF, data[offset + 2] & 0xFF);
        g.drawRect(x1 + drawX, y1 + drawY, readShort(offset + 7), readShort(offset + 9));
        g.setColor(prevColor);
    }

    /**
     * Draws a type-3 payload: the string from text table byte 0 at index byte 1, in the colour of
     * bytes 2 to 4. Byte 5 picks font 0, 1 or 2, and any other value keeps the current font. Byte
     * 6 picks one of three anchor values, and any other value draws nothing. Flip flags are not
     * applied to text, and font and colour are restored afterwards.
     */
    private void paintText(Painter g, int x1, int y1, int offset, int posX, int posY) {
        String text = getLayerName(data[offset] & 0xFF, data[offset + 1] & 0xFF);
        // A missing table or an out-of-range index gives null from getLayerName, so nothing is
        // drawn.
        if (text == null) {
            return;
        }
        int prevColor = g.getColor();
        g.setRgb(data[offset + 2] & 0xFF, data[offset + 3] & 0xFF, data[offset + 4] & 0xFF);
        int prevFont = g.getFontIndex();
        if (data[offset + 5] == 0) {
            g.setFont(0);
        } else if (data[offset + 5] == 1) {
            g.setFont(1);
        } else if (data[offset + 5] == 2) {
            g.setFont(2);
        }
        if (data[offset + 6] == 0) {
            g.drawString(text, x1 + posX + readShort(offset + 7), y1 + posY + readShort(offset + 9), 20);
        } else if (data[offset + 6] == 1) {
            g.drawString(text, x1 + posX + readShort(offset + 7), y1 + posY + readShort(offset + 9), 17);
        } else if (data[offset + 6] == 2) {
            g.drawString(text, x1 + posX + readShort(offset + 7), y1 + posY + readShort(offset + 9), 24);
        }
        g.setFont(prevFont);
        g.setColor(prevColor);
    }

    /**
     * Draws a type-6 payload by calling paintFrame for object byte 0 and frame byte 1, with the
     * stored x and y added to the position and the same flip flags. paintFrame can reach this
     * method again, so the nesting depth follows the data.
     */
    private void paintSpriteFrame(Painter g, int x1, int y1, Sprite[] cells, int offset, int flags, int posX, int posY) {
        paintFrame(g, x1, y1, cells, data[offset] & 0xFF, data[offset + 1] & 0xFF, flags, posX + readShort(offset + 2), posY + readShort(offset + 4));
    }

    /**
     * Draws a type-0 payload. Byte 0 picks an image, byte 1 a source rectangle of that image in
     * section 1, and byte 2 a transform; the shorts at +3 and +5 are added to posX and posY. The
     * image comes from cells when cells has a non-null entry at that index, otherwise from
     * getFrame.
     */
    private void paintLayer(Painter g, int x1, int y1, Sprite[] cells, int offset, int flags, int posX, int posY) {
        Sprite cell = null;
        int frameNo = data[offset] & 0xFF;
        if (cells == null || cells.length <= frameNo || cells[frameNo] == null) {
            cell = getFrame(frameNo);
        } else {
            cell = cells[frameNo];
        }
        if (cell == null) {
            return;
        }
        int layerNo = data[offset + 1] & 0xFF;
        // Section-0 record of the image. Its offset field follows the count byte, hence the +1
        // below.
        int layerOffset = sectionOffsets[0] + frameNo * sectionStrides[0];
        if (layerOffset == 0) {
            return;
        }
        // Source rectangle layerNo of that image, 8 bytes: x, y, width and height.
        layerOffset = readOffset(layerOffset + 1) + layerNo * sectionStrides[1];
        short srcX = readShort(layerOffset);
        short srcY = readShort(layerOffset + 2);
        short srcW = readShort(layerOffset + 4);
        short srcH = readShort(layerOffset + 6);
        // Read signed and unmasked, then XORed with flags to index transformTable.
        int transFlags = data[offset + 2];
        short rawX = readShort(offset + 3);
        short rawY = readShort(offset + 5);
        int drawX = posX + rawX;
        int drawY = posY + rawY;
        // With bit 1 of the layer's own transform set, the mirror uses srcH for x and srcW for y.
        // A single requested flip bit is exchanged for the other one before it joins the
        // transform, and two flip bits mirror both axes unchanged.
        if ((transFlags & 1) > 0) {
            if ((flags & 2) > 0 && (flags & 4) > 0) {
                drawX = -drawX - srcH + 1;
                drawY = -drawY - srcW + 1;
            } else if ((flags & 2) > 0) {
                drawX = -drawX - srcH + 1;
                flags = flags & ~2;
                flags |= 4;
            } else if ((flags & 4) > 0) {
                drawY = -drawY - srcW + 1;
                flags = flags & ~4;
                flags |= 2;
            }
        } else {
            // Otherwise each flip mirrors the far edge: x 5 and width 20 with bit 2 give -5 - 20 +
            // 1 = -24, spanning -24 to -5.
            if ((flags & 2) > 0) {
                drawX = -drawX - srcW + 1;
            }
            if ((flags & 4) > 0) {
                drawY = -drawY - srcH + 1;
            }
            // Caller bit 1 then swaps the axes: the new y is the negated x less the width plus
            // one, and the new x is the old y.
            if ((flags & 1) > 0) {
                int temp = drawY;
                drawY = -drawX - srcW + 1;
                drawX = temp;
            }
        }
        g.drawRegion(cell, srcX, srcY, srcW, srcH, transformTable[transFlags ^ flags], x1 + drawX, y1 + drawY, 0);
    }

    /**
     * Draws frame sub of object frameIndex by walking its shape list in section 4 and dispatching
     * on each shape's type: 0 image region, 1 filled rectangle, 2 outlined rectangle, 3 text, 6
     * nested frame. Types 4 and 5, and unknown types, draw nothing. posX and posY take part in
     * flipping, while x1 and y1 are added afterwards.
     */
    public final void paintFrame(Painter g, int x1, int y1, Sprite[] cells, int frameIndex, int sub, int flags, int posX, int posY) {
        int frameOffset = sectionOffsets[2] + frameIndex * sectionStrides[2];
        if (frameOffset == 0) {
            return;
        }
        if ((frameOffset = readOffset(frameOffset + 1) + sub * sectionStrides[3]) == 0) {
            return;
        }
        int typeCount = data[frameOffset] & 0xFF;
        int entryCount = typeCount;
        for (int i = 0; i < entryCount; ++i) {
            int entryOffset = readOffset(frameOffset + 1) + i * sectionStrides[4];
            if (entryOffset == 0) {
                continue;
            }
            // Each shape record is a type byte followed by the offset of its payload.
            int dataOffset = readOffset(entryOffset + 1);
            switch (data[entryOffset] & 0xFF) {
                case 0:
                    paintLayer(g, x1, y1, cells, dataOffset, flags, posX, posY);
                    break;
                case 1:
                    paintClipRect(g, x1, y1, dataOffset, flags, posX, posY);
                    break;
                case 2:
                    paintFillRect(g, x1, y1, dataOffset, flags, posX, posY);
                    break;
                case 3:
                    paintText(g, x1, y1, dataOffset, posX, posY);
                    break;
                case 6:
                    paintSpriteFrame(g, x1, y1, cells, dataOffset, flags, posX, posY);
                    break;
            }
        }
    }

    /**
     * Draws the frame named by section-17 item pageIndex of list animIndex of object frameIndex.
     * The item's stored x and y serve as the position in place of a caller position, and the
     * dispatch matches paintFrame.
     */
    public final void paintFrameCells(Painter g, int x1, int y1, Sprite[] cells, int frameIndex, int animIndex, int pageIndex, int flags) {
        int offset = sectionOffsets[2] + frameIndex * sectionStrides[2];
        if (offset == 0) {
            return;
        }
        int animOffset;
        if ((animOffset = readOffset(offset + 1 + (data[0] + 1)) + animIndex * sectionStrides[16]) == 0) {
            return;
        }
        int pageOffset;
        if ((pageOffset = readOffset(animOffset + 1) + pageIndex * sectionStrides[17]) == 0) {
            return;
        }
        int type = data[pageOffset] & 0xFF;
        int frameOffset;
        // The item's first byte selects the frame among the object's section-3 records.
        if ((frameOffset = readOffset(offset + 1) + type * sectionStrides[3]) == 0) {
            return;
        }
        short baseX = readShort(pageOffset + 2);
        short baseY = readShort(pageOffset + 4);
        int itemCount = data[frameOffset] & 0xFF;
        for (int i = 0; i < itemCount; ++i) {
            int entryOffset = readOffset(frameOffset + 1) + i * sectionStrides[4];
            if (entryOffset == 0) {
                continue;
            }
            int dataOffset = readOffset(entryOffset + 1);
            switch (data[entryOffset] & 0xFF) {
                case 0:
                    paintLayer(g, x1, y1, cells, dataOffset, flags, baseX, baseY);
                    break;
                case 1:
                    paintClipRect(g, x1, y1, dataOffset, flags, baseX, baseY);
                    break;
                case 2:
                    paintFillRect(g, x1, y1, dataOffset, flags, baseX, baseY);
                    break;
                case 3:
                    paintText(g, x1, y1, dataOffset, baseX, baseY);
                    break;
                case 6:
                    paintSpriteFrame(g, x1, y1, cells, dataOffset, flags, baseX, baseY);
                    break;
            }
        }
    }

    /**
     * Returns the first byte of a section-17 item, the frame number that getFrameBounds and
     * paintFrameCells use. A missing object or list gives 0, and a missing item gives -1.
     */
    public final int getCellType(int bufferIndex, int layerIndex, int settings) {
        int offset = sectionOffsets[2] + bufferIndex * sectionStrides[2];
        if (offset == 0) {
            return 0;
        }
        if ((offset = readOffset(offset + 1 + (data[0] + 1)) + layerIndex * sectionStrides[16]) == 0) {
            return 0;
        }
        if ((offset = readOffset(offset + 1) + settings * sectionStrides[17]) == 0) {
            return -1;
        }
        return data[offset] & 0xFF;
    }

    /**
     * Returns how many items list layerIndex of object bufferIndex holds, read from its section-16
     * count byte, or 0 when a lookup fails.
     */
    public final int getLayerCount(int bufferIndex, int layerIndex) {
        int offset = sectionOffsets[2] + bufferIndex * sectionStrides[2];
        if (offset == 0) {
            return 0;
        }
        if ((offset = readOffset(offset + 1 + (data[0] + 1)) + layerIndex * sectionStrides[16]) == 0) {
            return 0;
        }
        return data[offset] & 0xFF;
    }

    /**
     * Number of strings in text table index, or 0 when the tables are missing or the index is out
     * of range.
     */
    public final int getLayerNameCount(int index) {
        if (index < 0 || index >= (layerNames == null ? 0 : layerNames.length)) {
            return 0;
        }
        return layerNames[index].length;
    }

    /**
     * Returns null for any out-of-range pair, which paintText treats as nothing to draw.
     */
    public final String getLayerName(int index, int subIndex) {
        if (subIndex < 0 || subIndex >= getLayerNameCount(index)) {
            return null;
        }
        return layerNames[index][subIndex];
    }
}
