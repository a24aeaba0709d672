/*
 * Static helpers read and write primitive values on byte streams: single bytes, 16-, 32- and
 * 64-bit integers in big-endian order, and 32-bit values (plus readLowShort) in little-endian
 * order through the "Low" methods. Every read masks each byte with 0xFF, so values are built from
 * unsigned bytes 0..255. Other helpers read UTF-8 strings of a known length, read a whole stream,
 * or skip bytes. readAll and skip share the static buffer data. Two encoders make URL-safe text,
 * one as "!" plus two hex bytes per char, one as percent-encoded UTF-8.
 */
package com.torbedor.iReader.online.activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileRW {
    public static final String ENCODING = "UTF-8";
    public static final int    BUFFERED_LEN = 2048;
    /**
     * Static scratch buffer of BUFFERED_LEN bytes that readAll and skip replace on each call;
     * readAll sets it back to null, skip leaves it allocated.
     */
    public static byte[] data = null;

    /**
     * Only the low 8 bits of v are written, so 0x1234 writes 0x34.
     */
    public static final void write(OutputStream out, int v) throws IOException{
        out.write(((v) & (0xFF)));
    }

    public static final int read(InputStream in) throws IOException{
        // The mask turns the -1 end-of-stream value into 255, so every result is in 0..255, end of
        // stream included.
        int ch = in.read() & (0xFF);
        return ch;
    }

    public static final void write(OutputStream out, byte[] b) throws IOException{
        int iStart = 0;
        int iLen = b.length;
        out.write(b, iStart, iLen);
    }

    public static final void write(OutputStream out, byte[] b, int nOff, int iLen) throws IOException{
        out.write(b, nOff, iLen);
    }

    public static final int read(InputStream in, byte[] b) throws IOException{
        return read(in, b, 0, b.length);
    }

    /**
     * Returns the count actually read, which can be less than iLen, or -1 at end of stream, as
     * InputStream.read does.
     */
    public static final int read(InputStream in, byte[] b, int nOff, int iLen) throws IOException{
        return in.read(b, nOff, iLen);
    }

    public static final void writeLong(OutputStream out, long v) throws IOException{
        // Most significant byte first: 0x0102030405060708 writes 01 02 03 04 05 06 07 08.
        out.write((int)(((v >>> 56) & 0xFFL)));
        out.write((int)(((v >>> 48) & 0xFFL)));
        out.write((int)(((v >>> 40) & 0xFFL)));
        out.write((int)(((v >>> 32) & 0xFFL)));
        out.write((int)(((v >>> 24) & 0xFFL)));
        out.write((int)(((v >>> 16) & 0xFFL)));
        out.write((int)(((v >>>  8) & 0xFFL)));
        out.write((int)(((v >>>  0) & 0xFFL)));
    }

    public static final long readLong(InputStream in) throws IOException{
        int ch1 = in.read() & (0xFF);
        int ch2 = in.read() & (0xFF);
        int ch3 = in.read() & (0xFF);
        int ch4 = in.read() & (0xFF);
        int ch5 = in.read() & (0xFF);
        int ch6 = in.read() & (0xFF);
        int ch7 = in.read() & (0xFF);
        int ch8 = in.read() & (0xFF);
        // Each byte is widened to long before shifting; an int shifted by 56 would use only the
        // low five bits of the count and shift by 24.
        long m = (((long)ch1) << 56) + (((long)ch2) << 48) + (((long)ch3) << 40) + (((long)ch4) << 32) + (((long)ch5) << 24) + (((long)ch6) << 16) + (((long)ch7) << 8) + (((long)ch8) << 0);
        return m;
    }

    public static final void writeInt(OutputStream out, int v) throws IOException{
        // Big-endian: 0x01020304 gives bytes 01 02 03 04.
        out.write(((v >>> 24) & 0xFF));
        out.write(((v >>> 16) & 0xFF));
        out.write(((v >>>  8) & 0xFF));
        out.write(((v >>>  0) & 0xFF));
    }

    public static final void writeLowInt(OutputStream out, int v) throws IOException{
        // Little-endian: 0x01020304 gives bytes 04 03 02 01, the order readLowInt expects.
        out.write(((v >>>  0) & 0xFF));
        out.write(((v >>>  8) & 0xFF));
        out.write(((v >>> 16) & 0xFF));
        out.write(((v >>> 24) & 0xFF));
    }

    public static final int readInt(InputStream in) throws IOException{
        int ch1 = in.read() & (0xFF);
        int ch2 = in.read() & (0xFF);
        int ch3 = in.read() & (0xFF);
        int ch4 = in.read() & (0xFF);
        // A first byte of 0x80 or more sets the sign bit, so bytes FF FF FF FE read back as -2.
        int m = (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
        return m;
    }

    public static final int readLowInt(InputStream in) throws IOException{
        int ch1 = in.read() & (0xFF);
        int ch2 = in.read() & (0xFF);
        int ch3 = in.read() & (0xFF);
        int ch4 = in.read() & (0xFF);
        int m = (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
        return m;
    }

    /**
     * Only the low 16 bits of v are written, high byte first, matching readChar and readShort.
     */
    public static final void writeChar(OutputStream out, int v) throws IOException{
        out.write(((v >>>  8) & 0xFF));
        out.write(((v >>>  0) & 0xFF));
    }

    public static final int readShort(InputStream in) throws IOException{
        int ch1 = in.read() & (0xFF);
        int ch2 = in.read() & (0xFF);
        // The result is unsigned, 0..65535: bytes FF FE give 65534, not -2.
        return (ch1 << 8) + (ch2 << 0);
    }

    public static final int readLowShort(InputStream in) throws IOException{
        int ch1 = in.read() & (0xFF);
        int ch2 = in.read() & (0xFF);
        // Little-endian: bytes 34 12 give 0x1234.
        return (ch2 << 8) + (ch1 << 0);
    }

    public static final int readChar(InputStream in) throws IOException{
        int ch1 = in.read() & (0xFF);
        int ch2 = in.read() & (0xFF);
        return (ch1 << 8) + (ch2 << 0);
    }

    //  write UTF-8; an empty or null string is written as a 4-byte zero
    public static final void writeUTF8(OutputStream out, String v) throws IOException{
        int iDataLen = 0;
        if ((v != null) && (v.length() > 0)){
            // Non-empty strings go out as raw UTF-8 bytes with no length before them, so the
            // reader must already know the byte count to pass to readUTF8.
            byte[] data = v.getBytes(ENCODING);
            out.write(data);
        }
        else{
            writeInt(out, iDataLen);
        }
    }

    public static final String readUTF8(InputStream in, int len) throws IOException{
        String str   = "";
        int    iLen = len;
        if  (iLen > 0){
            byte[] data = new byte[iLen];
            
            // Reads until len bytes have come; if the stream ends before, the result is "".
            int iDataLen  = 0, n;
            while (iDataLen < iLen && (n = in.read(data, iDataLen, iLen - iDataLen)) > 0)
                iDataLen += n;
            if (iDataLen == iLen) {
            	str = new String(data, ENCODING);   
            }
        }
        return str;
    }

    public static final byte[] readAll(InputStream is)throws IOException{
        // read all the bytes stored in an input stream
        data = new byte[BUFFERED_LEN];
        ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFERED_LEN);
        int  nr;
        // Copies each chunk until read returns -1; only the nr bytes actually filled are written.
        while ((nr = is.read(data)) != -1){
            baos.write(data, 0, nr);
        }	
        byte[] result = baos.toByteArray();	
        baos.close();       
        data = null;
        return result;
    }

    public static final int skip(InputStream is, int n)throws IOException{
        if (n <= 0){
            return 0;
        }
        data = new byte[BUFFERED_LEN];
        int nr;
        int remain = n;
        while (remain > 0){
            // Never asks for more than the buffer holds: n = 5000 reads 2048, 2048, then 904.
            int iTmp = Math.min(BUFFERED_LEN, remain);
            nr = read(is, data, 0, iTmp); 
            if (nr < 0){
                break;
            }
            // A zero-byte read leaves remain unchanged, and the loop tries again.
            remain -= nr;
        }
        // Bytes actually consumed; this is less than n only when the stream ended first.
        int iRet = n - remain;
        return iRet;
    }

    // letters and digits stay; other chars become "!" plus low and high byte in hex
    public static final String UtfURLencode(String s){
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++){
            char c = s.charAt(i);
            if (c >= 'a' && c <= 'z'){
                sb.append(c);
            }
            else if (c >= 'A' && c <= 'Z'){
                sb.append(c);
            }
            else if (c >= '0' && c <= '9'){
                sb.append(c);
            }
            else{
                sb.append("!");
                // Low byte first: ' ' (0x0020) becomes "!2000" and U+4E2D becomes "!2D4E".
                int[] b = new int[2];
                b[0] = (c >> 0) & 0xff;
                b[1] = (c >> 8) & 0xff;
                for (int j = 0; j < 2; j++){
                	String strTmp = Integer.toHexString(b[j]).toUpperCase();
                	if  (strTmp.length() < 2){
                		strTmp = "0" + strTmp;
                	}
                    sb.append(strTmp);
                }
            }
        }
        return sb.toString();
    }
    public static String Utf8URLencode(String text){
        StringBuffer result = new StringBuffer();
        byte[] b = null;
        for(int i=0;i<text.length();i++){
            char c=text.charAt(i);
            if(c==' '){
                result.append("+");
                continue;
            }
            // Letters, digits and ".-*_" are appended unencoded; every other char is sent as its
            // UTF-8 bytes.
            if((c>='a'&&c<='z')||(c>='A'&&c<='Z')||(c>='0'&&c<='9')||".-*_".indexOf(c)>=0){
                result.append(c);
            }
            else{
                b=new byte[0];
                // If getBytes throws, b stays empty and the char adds nothing to the result.
                try{
                    b = Character.toString(c).getBytes(ENCODING);
                } catch (Exception ex) {
                }
                for(int j=0;j<b.length;j++){
                    int k=b[j];
                    // Turns the signed byte into 0..255, as two hex digits: U+4E2D gives
                    // "%E4%B8%AD" and '&' gives "%26".
                    if(k<0){
                        k+=256;
                    }
                    result.append((k<16?"%0":"%")+Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return result.toString();
    }
}
