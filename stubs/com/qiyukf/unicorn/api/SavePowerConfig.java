// Stand-in for the Qiyu customer-service SDK's power-saving settings, not served by Maven Central.
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
