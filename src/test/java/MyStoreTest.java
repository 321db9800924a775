/*
 * Checks MyStore's static byte packing. A value is written as one signed or unsigned byte, and the
 * method returns the number of bytes written. An eight-byte little-endian long is read back whole
 * and as its low four and two bytes.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MyStoreTest {

    @Test
    public void oneByteSignedOrUnsigned() {
        byte[] buffer = new byte[2];
        assertEquals(1, MyStore.signedOrUnsignedByteToArray((short) 200, buffer, 0));
        assertEquals(1, MyStore.signedOrUnsignedByteToArray((short) -100, buffer, 1));
        assertEquals(200, MyStore.unsignedByteToShort(buffer[0]));
        assertEquals(-100, buffer[1]);
        // 256 fits neither a signed nor an unsigned byte, so nothing is written and buffer[0]
        // still reads 200.
        assertEquals("out of range writes nothing", 0, MyStore.signedOrUnsignedByteToArray((short) 256, buffer, 0));
        assertEquals(200, MyStore.unsignedByteToShort(buffer[0]));
    }

    @Test
    public void littleEndianRoundTrips() {
        byte[] buffer = new byte[10];
        // Offset 1 checks that the offset is honoured; the values include negatives and both long
        // extremes.
        for (long number : new long[] {0x12345678ABCDL, -2, -123456789012345L, Long.MIN_VALUE, Long.MAX_VALUE}) {
            MyStore.longToEightBytes(buffer, 1, number);
            assertEquals(number, MyStore.eightBytesToLong(buffer, 1));
            // Reading fewer bytes at the same offset equals a narrowing cast only because the low
            // bytes come first.
            assertEquals((int) number, MyStore.fourBytesToInt(buffer, 1));
            assertEquals((short) number, MyStore.twoBytesToShort(buffer, 1));
        }
        MyStore.longToEightBytes(buffer, 1, 0x12345678ABCDL);
        assertEquals("lowest byte first", (byte) 0xCD, buffer[1]);
        assertEquals((byte) 0xAB, buffer[2]);
    }
}
