/*
 * Reads and writes integers in a byte array in big-endian order, most significant byte at the
 * given offset, in fixed 4- and 8-byte forms and in 1-to-4 or 1-to-8-byte forms, plus a byte fill
 * and a byte-array comparison. No method checks bounds beyond Java's own index checks, so an
 * offset too near the end throws ArrayIndexOutOfBoundsException.
 */
package org.renririo;

public class DArrayFuns {

    public static void setInteger(byte []a, int ofs, int r) {
        a[ofs]   = (byte)((r >> 24) & 255);
        a[ofs+1] = (byte)((r >> 16) & 255);
        a[ofs+2] = (byte)((r >> 8) & 255);
        a[ofs+3] = (byte)(r & 255);
    }
    
    public static int getInteger(byte a[], int ofs) {
        // Each byte is sign-extended when widened, so the mask after each shift removes the extra
        // 1 bits; bytes 0x80,0,0,1 give 0x80000001.
        return (((int)a[ofs] << 24) & 0xff000000) |
               (((int)a[ofs+1] << 16) & 0x00ff0000) |
               (((int)a[ofs+2] << 8) & 0x0000ff00) |
               ((int)a[ofs+3] & 0x000000ff);
    }
    
    public static void setLong(byte []a, int ofs, long l) {
        a[ofs]   = (byte)((l >> 56) & 255);
        a[ofs+1] = (byte)((l >> 48) & 255);
        a[ofs+2] = (byte)((l >> 40) & 255);
        a[ofs+3] = (byte)((l >> 32) & 255);
        
        a[ofs+4] = (byte)((l >> 24) & 255);
        a[ofs+5] = (byte)((l >> 16) & 255);
        a[ofs+6] = (byte)((l >> 8) & 255);
        a[ofs+7] = (byte)(l & 255);
    }
    
    public static long getLong(byte a[], int ofs) {
        return (((long)a[ofs] << 56) & 0xff00000000000000L) |
               (((long)a[ofs+1] << 48) & 0x00ff000000000000L) |
               (((long)a[ofs+2] << 40) & 0x0000ff0000000000L) |
               (((long)a[ofs+3] << 32) & 0x000000ff00000000L) |
               (((long)a[ofs+4] << 24) & 0x00000000ff000000L) |
               (((long)a[ofs+5] << 16) & 0x0000000000ff0000L) |
               (((long)a[ofs+6] << 8) & 0x000000000000ff00L) |
               ((long)a[ofs+7] & 0x00000000000000ffL);
    }
    
    /**
     * Writes only the low sz bytes of l, high to low, by falling through the cases; sz 3 with l
     * 0x123456 stores 0x12,0x34,0x56 at ofs..ofs+2, and any sz outside 1-8 writes nothing.
     */
    public static void setLong(byte []a, int ofs, long l, int sz) { // sz 1-8 bytes
        switch(sz) {
            case 8: a[ofs++] = (byte)((l >> 56) & 255);
            case 7: a[ofs++] = (byte)((l >> 48) & 255);
            case 6: a[ofs++] = (byte)((l >> 40) & 255);
            case 5: a[ofs++] = (byte)((l >> 32) & 255);
            case 4: a[ofs++] = (byte)((l >> 24) & 255);
            case 3: a[ofs++] = (byte)((l >> 16) & 255);
            case 2: a[ofs++] = (byte)((l >> 8) & 255);
            case 1: a[ofs] = (byte)(l & 255);
        }
    }
    
    public static long getLong(byte a[], int ofs, int sz) { // sz 1-8 bytes
        // The first byte is read signed, so the result is sign-extended from the top stored byte:
        // 0xFF,0x01 with sz 2 give -255, not 0xFF01; a sz of 0 or less still reads that one byte.
        long ret = a[ofs++];
        while(--sz > 0) {
            ret = (ret << 8) | ((long)a[ofs++] & 255l);
        }
        return ret;
    }
    
    public static void setInteger(byte []a, int ofs, int l, int sz) { // sz 1-4 bytes
        switch(sz) {
            case 4: a[ofs++] = (byte)((l >> 24) & 255);
            case 3: a[ofs++] = (byte)((l >> 16) & 255);
            case 2: a[ofs++] = (byte)((l >> 8) & 255);
            case 1: a[ofs] = (byte)(l & 255);
        }
    }
    
    public static int getInteger(byte a[], int ofs, int sz) { // sz 1-4 bytes
        // Same sign-extending read as the long form, so 0xFF,0x01 with sz 2 give -255.
        int ret = a[ofs++];
        while(--sz > 0) {
            ret = (ret << 8) | ((int)a[ofs++] & 255);
        }
        return ret;
    }
    
    /**
     * Zero or negative sz writes nothing.
     */
    public static void fill(byte []a, byte val, int ofs, int sz) {
        while(sz-- > 0) a[ofs++] = val;
    }
    
    public static int compareBytes(byte []lb, byte []rb) {
        int len = lb.length > rb.length ? rb.length : lb.length;
        for(int i = 0; i < len; i++) {
            // Bytes compare as signed Java values, so 0x80 (-128) sorts before 0x01.
            if(lb[i] != rb[i]) return lb[i] > rb[i] ? 1 : -1;
        }
        // With an equal common prefix the longer array is greater, so {1} < {1,2}.
        return lb.length == rb.length ? 0 : (lb.length > rb.length ? 1 : -1);
    }
}
