package com.nokia.em.poseidon.util.security;

/**
 * Encodes <code>byte</code>s to Base64 notation and decodes them again.
 */
public final class Base64Codec {
    public static final int NONE = 0x0000;

    public static final int CHUNKED = 0x0008;

    /**
     * Obfuscated string constants, decoded when the class is loaded.
     */
    private static final String[] STRINGS;
    /**
     * Decodes the string constants.
     */
    static {
        String M_sInputStr[] = new String[7],
          M_sTrimStrings[] = new String[M_sInputStr.length];
      M_sInputStr[0] = "";
      M_sInputStr[1] = "";
      M_sInputStr[2] = "";
      M_sInputStr[3] = "";
      M_sInputStr[4] = "";
      M_sInputStr[5] = "";
      M_sInputStr[6] = "";

    int tmpLen;

    for (int M_sIndex = 0; M_sIndex < M_sInputStr.length; M_sIndex++) {
      char M_sLoops[] = M_sInputStr[M_sIndex].toCharArray();
      tmpLen = M_sLoops.length;
      for(int M_sContinue=0;M_sContinue < tmpLen;M_sContinue++) {
        M_sLoops[M_sContinue] = (char)(M_sLoops[M_sContinue] ^ ((M_sContinue%5)==0?28:(M_sContinue%5)==1?87:(M_sContinue%5)==2?52:(M_sContinue%5)==3?80:10));
      }
      M_sTrimStrings[M_sIndex]
                = new String(M_sLoops).intern();
    }
    STRINGS = M_sTrimStrings;
  }
    
    /**
     * Private constructor prevents instance creation.
     */
    private Base64Codec() {
    }


    /**
     * Encodes bytes of the array <i>someSourceBytes</i> to Base64 notation
     * and returns an array containing the encoded bytes.
     *
     * @param someSourceBytes     the array to convert
     * @param aStartOffset   the index where conversion begins
     * @param aNumToEncode the number of bytes to convert
     * @param aChunkIt    if <code>true</code>, CRLFs are added after every
     * 76 characters of output
     * @return the encoded input bytes
     */
    protected static byte[] encode(final byte[] someSourceBytes,
                                   final int aStartOffset,
                                   final int aNumToEncode,
                                   final boolean aChunkIt) {

        int tmpNumParts = (aNumToEncode * 4) / 3;
        byte[] tmpOutBuffer = new byte[tmpNumParts
                + ((aNumToEncode % 3) > 0 ? 4 : 0)          // last group is padded
                + (aChunkIt ? (tmpNumParts / 76) : 0) * 2];
        int tmpNext = 0;
        int tmpOutPos = 0;
        int tmpLineLength = 0;
        int tmpLastWhole = aNumToEncode - 2;

        // Encode all whole groups of three bytes
        for (; tmpNext < tmpLastWhole; tmpNext += 3, tmpOutPos += 4) {
            encode3to4(someSourceBytes, tmpNext + aStartOffset, 3, tmpOutBuffer, tmpOutPos);
            tmpLineLength += 4;

            // check if we are chunking, time to do so
            if (aChunkIt && tmpLineLength == 76) {
                tmpOutBuffer[tmpOutPos + 4] = '\r';
                tmpOutPos++;
                tmpOutBuffer[tmpOutPos + 4] = '\n';
                tmpOutPos++;
                tmpLineLength = 0;
            }
        }

        // Encode the remaining one or two bytes
        if (tmpNext < aNumToEncode) {
            encode3to4(someSourceBytes, tmpNext + aStartOffset, aNumToEncode - tmpNext, tmpOutBuffer, tmpOutPos);
            tmpOutPos += 4;
        }

        byte[] tmpBytes = new byte[tmpOutPos];
        System.arraycopy(tmpOutBuffer, 0, tmpBytes, 0, tmpOutPos);
        return tmpBytes;
    }         // end encode

        
     /**
     * Decodes Base64 bytes from array <i>someSourceBytes</i>
     * and returns a byte array.
     *
     * @param someSourceBytes the array to convert
     * @param aStartOffset the index where conversion begins
     * @param aNumToDecode the number of bytes to convert
     * @return the decoded bytes, or <tt>null</tt> if an invalid character
     * is found
     */
    protected static byte[] decode(final byte[] someSourceBytes,
                                   final int aStartOffset,
                                   final int aNumToDecode) {

        byte[] decodedBytes = new byte[aNumToDecode * 3 / 4];
        byte[] quantum = new byte[4];
        int bufferLength = 0;
        int i = 0;

        for (int position = aStartOffset; position < aStartOffset + aNumToDecode; position++) {
            byte currByte = (byte)(someSourceBytes[position] & 0x7f);
            byte buffVal = DECODE_TABLE[currByte];

            if ( buffVal >= -5 )
            {
                if ( buffVal >= -1 )
                {
                    // These characters are part of the Base64 alphabet
                    quantum[i++] = currByte;
                    if ( i > 3 )
                    {
                        // Enough valid characters have been found
                        // to process a quantum of input
                        bufferLength += decode4to3(quantum, 0, decodedBytes, bufferLength);
                        i = 0;
                        // padding ends the input
                        if ( currByte == 61) {break;}
                    }
                }         // else: white space is skipped
            }
            else
            {
                System.err.println(new StringBuilder(STRINGS[5]).append(position).append(STRINGS[6])
                        .append(someSourceBytes[position]).append(STRINGS[4]).toString());
                return null;
            }        // end else: invalid character in input
        }            // end loop

        byte[] buffer = new byte[bufferLength];
        System.arraycopy(decodedBytes, 0, buffer, 0, bufferLength);
        return buffer;
    }          // end decode

    // Private Methods /////////////////////////////////////////////////

    /** The Base64 alphabet, indexed by 6-bit value. */
    private static final byte[] ENCODE_TABLE;

    /**
     * Maps 7-bit characters to their 6-bit values; -5 marks white space,
     * -1 the padding sign and -9 invalid characters.
     */
    private static final byte[] DECODE_TABLE;

    /**
     * Initialize tables.
     */
    static {
        ENCODE_TABLE = new byte[]{
                65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82,
                83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106,
                107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122,
                48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};
        DECODE_TABLE = new byte[]{
                -9, -9, -9, -9, -9, -9, -9, -9, -9, -5, -5, -9, -9, -5, -9, -9,
                -9, -9, -9, -9, -9, -9, -9, -9, -9, -9, -9, -9, -9, -9, -9, -9,
                -5, -9, -9, -9, -9, -9, -9, -9, -9, -9, -9, 62, -9, -9, -9, 63,
                52, 53, 54, 55, 56, 57, 58, 59, 60, 61, -9, -9, -9, -1, -9, -9,
                -9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, -9, -9, -9, -9, -9,
                -9, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40,
                41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, -9, -9, -9, -9};
    }

    /**
     * Encodes up to three bytes of the array <i>someSourceBytes</i>
     * into four Base64 bytes of <i>someDestinationBytes</i>.
     *
     * @param someSourceBytes     the array to convert
     * @param aStartOffset   the index where conversion begins
     * @param aNumToEncode the number of bytes to convert (1 to 3)
     * @param someDestinationBytes   the array to write into,
     * must be at least of length anEncodeOffset+4
     * @param anEncodeOffset the offset to write to
     * @return the destination array
     */
    private static byte[] encode3to4(final byte[] someSourceBytes,
                                     final int aStartOffset,
                                     final int aNumToEncode,
                                     final byte[] someDestinationBytes,
                                     final int anEncodeOffset) {

        byte[] ENCODE_MAP = ENCODE_TABLE;

        // create the buffer group to encode
        int tmpInfo = ( (aNumToEncode > 0 ? someSourceBytes[ aStartOffset     ] << 24 >>>  8 : 0 ) |
                        (aNumToEncode > 1 ? someSourceBytes[ aStartOffset + 1 ] << 24 >>> 16 : 0 ) |
                        (aNumToEncode > 2 ? someSourceBytes[ aStartOffset + 2 ] << 24 >>> 24 : 0 ) );

        switch( aNumToEncode )
        {
            case 3:
                someDestinationBytes[ anEncodeOffset     ] = ENCODE_MAP[ (tmpInfo >>> 18)        ];
                someDestinationBytes[ anEncodeOffset + 1 ] = ENCODE_MAP[ (tmpInfo >>> 12) & 0x3f ];
                someDestinationBytes[ anEncodeOffset + 2 ] = ENCODE_MAP[ (tmpInfo >>>  6) & 0x3f ];
                someDestinationBytes[ anEncodeOffset + 3 ] = ENCODE_MAP[ (tmpInfo       ) & 0x3f ];
                return someDestinationBytes;

            case 2:
                someDestinationBytes[ anEncodeOffset     ] = ENCODE_MAP[ (tmpInfo >>> 18)        ];
                someDestinationBytes[ anEncodeOffset + 1 ] = ENCODE_MAP[ (tmpInfo >>> 12) & 0x3f ];
                someDestinationBytes[ anEncodeOffset + 2 ] = ENCODE_MAP[ (tmpInfo >>>  6) & 0x3f ];
                someDestinationBytes[ anEncodeOffset + 3 ] = (byte)'=';
                return someDestinationBytes;

            case 1:
                someDestinationBytes[ anEncodeOffset     ] = ENCODE_MAP[ (tmpInfo >>> 18)        ];
                someDestinationBytes[ anEncodeOffset + 1 ] = ENCODE_MAP[ (tmpInfo >>> 12) & 0x3f ];
                someDestinationBytes[ anEncodeOffset + 2 ] = (byte)'=';
                someDestinationBytes[ anEncodeOffset + 3 ] = (byte)'=';
                return someDestinationBytes;

            default:
                return someDestinationBytes;
        }         // end switch
    }        // end encode3to4


    /**
     * Decodes four bytes from array <i>someSourceBytes</i>
     * and returns the number of decoded bytes placed into
     * the destination array.
     *
     * @param someSourceBytes     the array to convert
     * @param aStartOffset   the index where conversion begins
     * @param someDestinationBytes   the array to write into
     * @param anEncodeOffset the offset to write to
     * @return the number of decoded bytes copied
     * into output or <b>-1</b> if they can't be decoded
     */
    private static int decode4to3(final byte[] someSourceBytes,
                                  final int aStartOffset,
                                  final byte[] someDestinationBytes,
                                  final int anEncodeOffset) {

        // Two padding signs: one byte
        if ( someSourceBytes[ aStartOffset + 2] == '=' ){
            int tmpInfo =
                (DECODE_TABLE[ someSourceBytes[ aStartOffset ] ] & 0xff) << 18 |
                (DECODE_TABLE[ someSourceBytes[ aStartOffset + 1] ] & 0xff) << 12;
            someDestinationBytes[ anEncodeOffset ] = (byte)(tmpInfo >>> 16);
            return 1;
        }
        else if (someSourceBytes[aStartOffset+3] == '=') {  
            // One padding sign: two bytes
            int tmpInfo =
                (DECODE_TABLE[ someSourceBytes[ aStartOffset     ] ] & 0xFF) << 18 |
                (DECODE_TABLE[ someSourceBytes[ aStartOffset + 1 ] ] & 0xFF) << 12 |
                (DECODE_TABLE[ someSourceBytes[ aStartOffset + 2 ] ] & 0xFF) <<  6;

            someDestinationBytes[ anEncodeOffset ] = (byte)(tmpInfo >>> 16);
            someDestinationBytes[ anEncodeOffset + 1]  = (byte)(tmpInfo >>> 8);

            return 2;
        }
        else    // no padding: three bytes
        {
            try{        
                int tmpInfo =
                        (DECODE_TABLE[ someSourceBytes[ aStartOffset     ] ] & 0xff) << 18 |
                        (DECODE_TABLE[ someSourceBytes[ aStartOffset + 1 ] ] & 0xff) << 12 |
                        (DECODE_TABLE[ someSourceBytes[ aStartOffset + 2 ] ] & 0xff) <<  6 |
                        (DECODE_TABLE[ someSourceBytes[ aStartOffset + 3 ] ] & 0xff);


                someDestinationBytes[ anEncodeOffset     ] = (byte)( tmpInfo >> 16 );
                someDestinationBytes[ anEncodeOffset + 1 ] = (byte)( tmpInfo >>  8 );
                someDestinationBytes[ anEncodeOffset + 2 ] = (byte)  tmpInfo;                    
             
                return 3;
            }
            catch( final Exception someException)
            {
                System.out.println(""+someSourceBytes[ aStartOffset]+ STRINGS[1] + DECODE_TABLE[ someSourceBytes[ aStartOffset  ] ] );
                System.out.println(""+someSourceBytes[ aStartOffset+1]+ STRINGS[2]  + DECODE_TABLE[ someSourceBytes[ aStartOffset + 1 ] ] );
                System.out.println(""+someSourceBytes[ aStartOffset+2]+ STRINGS[3] +DECODE_TABLE[ someSourceBytes[ aStartOffset + 2 ] ] );
                System.out.println(""+someSourceBytes[ aStartOffset+3]+ STRINGS[0] + DECODE_TABLE[ someSourceBytes[ aStartOffset + 3 ] ] );
                return -1;
            }
        }
    }    // end decode4to3
}
