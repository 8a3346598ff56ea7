package com.calvilor.websocket;

import java.io.IOException;
import java.util.Arrays;

/**
	 * 简单的XML字符串解析器，按顺序读取节点名和节点值。
	  */
public class MyXMLParser {
	String xmlString;
	int currentStringPos = 0;
	int eof = 0;

	public MyXMLParser(String aXMLString) {
		xmlString = aXMLString;
	}

	public boolean endOfStream() {
		return eof == -1;
	}

	private void readReader(char[] buffer) throws IOException {
		int i;
		if (endOfStream()) throw new IOException("end of stream");
		// Reaching the end only sets the eof flag; the next read throws. The buffer keeps its
		// previous character.
		if (currentStringPos >= xmlString.length()) eof = -1;
		else {
			for (i = 0;i < buffer.length;i++, currentStringPos++) {
				buffer[i] = xmlString.charAt(currentStringPos);
			}
		}
	}

	public String getNextNode() throws IOException {
		StringBuffer result = new StringBuffer();
		char[] buf = new char[1];
		readReader(buf);

		while (!endOfStream() && buf[0] != '<') {
			readReader(buf);
		}

		// The character just after '<' is read unconditionally, so for "<ds>" the result is "ds"
		// and for "</sc>" it is "/sc".
		readReader(buf);
		result.append(buf[0]);

		while (!endOfStream() && buf[0] != '>') {
			readReader(buf);

			if (buf[0] != '>') result.append(buf[0]);
		}

		return result.toString().trim();
	}

	public String getNextValue() throws IOException {
		boolean inReservedCharacter = false;
		StringBuffer result = new StringBuffer();
		char[] buf = new char[1];
		StringBuffer reservedCharBuf = new StringBuffer();

		// The first character after '>' is consumed here; if it is '<', the value is empty and
		// that '<' is used up.
		readReader(buf);

		// Need this for the case of an empty value such as the case of
		// message body being empty.
		if (buf[0] == '&') reservedCharBuf.append(buf[0]);
		else if (buf[0] != '<') result.append(buf[0]);

		/* Handling of reserved XML characters. */
		inReservedCharacter = buf[0] == '&';

		// The five entities that DomainObject.xmlEncode writes are decoded.
		while (buf[0] != '<') {
			readReader(buf);

			if (inReservedCharacter) {
				if (buf[0] == ';') {
					// inside the reserved character escape we look for the semi-colon.
					int entity = Arrays.asList("&amp", "&apos", "&quot", "&lt", "&gt").indexOf(reservedCharBuf.toString().toLowerCase());
					reservedCharBuf.setLength(0);

					inReservedCharacter = false;
					if (entity >= 0) {
						result.append("&'\"<>".charAt(entity));
						continue;
					}
				}
			} else if (buf[0] == '&') {
				// ampersand signals the beginning of a reserved XML character.
				inReservedCharacter = true;
			} else inReservedCharacter = false;

			if (buf[0] != '<') {
				if (inReservedCharacter) reservedCharBuf.append(buf[0]);
				else result.append(buf[0]);
			}
		} return result.toString().trim();
	}

	public String skipXMLVersion() throws IOException {
		return getNextNode();
	}
}
