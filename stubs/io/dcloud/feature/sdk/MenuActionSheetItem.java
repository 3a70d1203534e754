// Stand-in for the uni mini-program SDK's item of the capsule menu's action sheet.
package io.dcloud.feature.sdk;

public class MenuActionSheetItem {
}
