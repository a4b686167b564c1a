// Stand-in for the Qiyu customer-service SDK's image loader type, not served by Maven Central.
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}
