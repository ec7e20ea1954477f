package com.minovex.framework.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * multipart/form-data 请求体：各部分依次写入内存，最后一个文件部分写入结束分隔符。
 */
class SimpleMultipartEntity implements HttpEntity {
	private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
		.toCharArray();

	private final String boundary;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private boolean isSetFirst = false;
	private boolean isSetLast = false;

	public SimpleMultipartEntity() {
		StringBuilder buf = new StringBuilder();
		Random rand = new Random();
		for (int i = 0; i < 30; i++) {
			buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
		}
		this.boundary = buf.toString();
	}

	private void write(String s) {
		try {
			out.write(s.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void writeFirstBoundaryIfNeeds() {
		if (!isSetFirst)
			write("--" + boundary + "\r\n");
		isSetFirst = true;
	}

	private void writeLastBoundaryIfNeeds() {
		if (isSetLast)
			return;
		write("--" + boundary + "--\r\n");
		isSetLast = true;
	}

	public void addPart(String key, String value) {
		writeFirstBoundaryIfNeeds();
		write("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
		write(value);
		write("\r\n--" + boundary + "\r\n");
	}

	public void addPart(String key, String fileName, InputStream fin, boolean isLast) {
		addPart(key, fileName, fin, "application/octet-stream", isLast);
	}

	public void addPart(String key, String fileName, InputStream fin, String type, boolean isLast) {
		writeFirstBoundaryIfNeeds();
		try {
			write("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n");
			write("Content-Type: " + type + "\r\n\r\n");
			byte[] tmp = new byte[4096];
			int l;
			while ((l = fin.read(tmp)) != -1) {
				out.write(tmp, 0, l);
			}
			if (!isLast)
				write("\r\n--" + boundary + "\r\n");
			else
				write("\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (isLast)
			writeLastBoundaryIfNeeds();
	}

	@Override
	public long getContentLength() {
		writeLastBoundaryIfNeeds();
		return out.toByteArray().length;
	}

	@Override
	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	@Override
	public boolean isRepeatable() {
		return false;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		writeLastBoundaryIfNeeds();
		outstream.write(out.toByteArray());
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public void consumeContent() throws IOException, UnsupportedOperationException {
		if (isStreaming())
			throw new UnsupportedOperationException("Streaming entity does not implement #consumeContent()");
	}

	@Override
	public InputStream getContent() throws IOException, UnsupportedOperationException {
		writeLastBoundaryIfNeeds();
		return new ByteArrayInputStream(out.toByteArray());
	}
}
