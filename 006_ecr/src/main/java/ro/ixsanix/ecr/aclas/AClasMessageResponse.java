/*
 * Parses one reply frame from the register. The packet number comes from byte 1, and the reply
 * counts as an error unless bytes 4 and 5 are 'O' and '0'. A reply shorter than six bytes throws
 * ArrayIndexOutOfBoundsException.
 */
package ro.ixsanix.ecr.aclas;

import ro.ixsanix.utils.TextUtils;

public class AClasMessageResponse {
	private int packetNo;
	private boolean error=false;
	private String errorCodeHex="";
	private String errorCodeDecimal="";
	public AClasMessageResponse(byte[] response){
		packetNo = response[1];
		byte b1 = response[4];
		byte b2 = response[5];
		if (b1!='O' || b2!='0')
			error=true;
		// Only replies over 8 bytes keep a code. The copy takes length minus 6 bytes from offset
		// 4, so a 10-byte reply yields bytes 4 to 7, both as text and as hex.
		if (response.length>8)
		{
			byte[] resultBytes = new byte[response.length-6];
			System.arraycopy(response, 4, resultBytes, 0, resultBytes.length);
			
			this.errorCodeDecimal = ""+new String(resultBytes);
			this.errorCodeHex = TextUtils.getHexString(resultBytes, true);
		}
	}
	public String getErrorCodeDecimal() {
		return errorCodeDecimal;
	}
	public String getErrorCodeHex() {
		return errorCodeHex;
	}
	public boolean isError() {
		return error;
	}
	public int getPacketNo() {
		return packetNo;
	}

}
