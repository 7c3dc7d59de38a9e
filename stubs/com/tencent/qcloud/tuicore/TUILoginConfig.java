// Stand-in written for this project: Tencent TUIKit core (com.tencent.qcloud.tuicore), which no registry serves.
// Options passed to TUILogin.login; the local stand-in has none to apply.
package com.tencent.qcloud.tuicore;

public class TUILoginConfig {
}
