// Stand-in for Umeng social (com.umeng.socialize.controller.UMSocialService): only named as a
// field type; no sharing service is rebuilt.
package com.umeng.socialize.controller;

public interface UMSocialService {
}
