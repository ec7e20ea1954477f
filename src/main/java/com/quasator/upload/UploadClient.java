package com.quasator.upload;

/**
 * The upload client whose answers ByteArrayResponseHandler reads; it holds nothing else.
 */
public class UploadClient {
}
