// Stand-in for the WeChat open SDK's WXImageObject (com.tencent.mm.opensdk.modelmsg)
package com.tencent.mm.opensdk.modelmsg;

/**
 * The SDK class also offers imagePath and constructors.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
}
