/*
 * Static helpers that pack and unpack integers as little-endian bytes in a byte array, lowest byte
 * first, with the top bit of the last byte carrying the sign.
 */
import javax.microedition.rms.RecordStore;

public class MyStore { 

	    private RecordStore myRS;
		
		/**
		 * Stores a value from -128 to 255 as one byte, mapping 128..255 to its two's-complement
		 * byte, e.g. 200 to -56; returns 1 on success, or 0 without writing when out of range.
		 */
		public static byte signedOrUnsignedByteToArray(short number, byte[] buffer, int index)
		{
			if (number>255 || number<-128) return 0;
			else 
			{
				if (number>127) number-=256;
				buffer[index]=(byte)number;
				return 1;
			}
		}

		public static short unsignedByteToShort(byte number)
		{
			// Reads a byte as 0..255: -1 becomes 255 and -128 becomes 128.
			if (number<0) return (short)(number+1+255);
			else return number;
		}

		public static short twoBytesToShort(byte[] buffer, int index)
		{
			short number1=0, number2=0;
			if (buffer.length>=index) number1=MyStore.unsignedByteToShort(buffer[index]);
			index++;
			if (buffer.length>=index) number2=MyStore.unsignedByteToShort(buffer[index]);
			// With the high byte's top bit set, subtracting 255 from each byte and then 1 gives
			// the negative value: bytes 254 and 255 give (254-255)+256·(255-255)-1 = -2.
			if (number2>=128) return (short)(number1-255+256*(number2-255)-1);
			else return (short)(number1 + 256*number2);
		}

		public static int fourBytesToInt(byte[] buffer, int index)
		{
			short number1=0, number2=0, number3=0, number4=0;
			if (buffer.length>=index) number1=MyStore.unsignedByteToShort(buffer[index]);
			index++;
			if (buffer.length>=index) number2=MyStore.unsignedByteToShort(buffer[index]);
			index++;
			if (buffer.length>=index) number3=MyStore.unsignedByteToShort(buffer[index]);
			index++;
			if (buffer.length>=index) number4=MyStore.unsignedByteToShort(buffer[index]);
			// Same scheme over four bytes; all four at 255 give 0+0+0+0-1 = -1.
			if (number4>=128) return 16777216*(number4-255)+65536*(number3-255)+256*(number2-255)+(number1-255)-1;
			else return 16777216*number4+65536*number3+256*number2+number1;
		}

		public static long eightBytesToLong(byte[] buffer, int index)
		{
			long number1=0, number2=0, number3=0, number4=0;
			long number5=0, number6=0, number7=0, number8=0;
			if (buffer.length>=index) number1=MyStore.unsignedByteToShort(buffer[index]);
			index++;
			if (buffer.length>=index) number2=MyStore.unsignedByteToShort(buffer[index]);
			index++;
			if (buffer.length>=index) number3=MyStore.unsignedByteToShort(buffer[index]);
			index++;
			if (buffer.length>=index) number4=MyStore.unsignedByteToShort(buffer[index]);
			index++;
			if (buffer.length>=index) number5=MyStore.unsignedByteToShort(buffer[index]);
			index++;
			if (buffer.length>=index) number6=MyStore.unsignedByteToShort(buffer[index]);
			index++;
			if (buffer.length>=index) number7=MyStore.unsignedByteToShort(buffer[index]);
			index++;
			if (buffer.length>=index) number8=MyStore.unsignedByteToShort(buffer[index]);
			if (number8>=128L)
			{
				System.out.println("Negatiivinen");
				return 72057594037927936L*(number8-255)+281474976710656L*(number7-255)+1099511627776L*(number6-255)+4294967296L*(number5-255)+16777216L*(number4-255)+65536L*(number3-255)+256L*(number2-255)+(number1-255)-1;
			}
			else return 72057594037927936L*number8+281474976710656L*number7+1099511627776L*number6+4294967296L*number5+16777216L*number4+65536L*number3+256L*number2+number1;
		}

		public static void longToEightBytes(byte[] buffer, int index, long number)
		{
			short newbyte=0;
			int signBit=0;
			if (number<0)
			{
				// keep the low 63 bits, the sign goes into the top bit of the last byte
				signBit=128;
				number=number+1;
				number=number+Long.MAX_VALUE;
			}
			short i;
			// Eight passes peel off base-256 digits, lowest first; the number is non-negative
			// here, so each remainder is 0..255.
			for (i=0; i<8;i++)
			{
				newbyte=(short)(number%(256));
				MyStore.signedOrUnsignedByteToArray(newbyte, buffer, index+i);
				number=number/256;
			}
			// ORs the sign into the last byte written, index+7, since i is 8 after the loop and is
			// decremented before either side is read.
			buffer[index+(--i)]=(byte)(buffer[index+i]|signBit);
		}
}
