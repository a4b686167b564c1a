// Stand-in for the Qiyu customer-service SDK's GIF loader type, not served by Maven Central.
package com.qiyukf.unicorn.api;

public interface UnicornGifImageLoader {
}
