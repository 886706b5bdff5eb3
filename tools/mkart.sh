#!/bin/bash
# Regenerates src/main/res/drawable/: the stand-in art for the images the code shows (the app's own art is not
# here). Each image is one solid XML shape; nothing decodes them as bitmaps. Sized where the view takes the image's
# own size (icons, wrap_content image views, compound and dialog icons); unsized where it fills a view (backgrounds,
# buttons with text on them: fills with padding that the text, dark or white as the code sets it, reads on). A
# control's states differ.
set -e
OUT=${1:-$(cd "$(dirname "$0")/.." && pwd)/src/main/res/drawable}
mkdir -p "$OUT"
cd "$OUT"

# shape NAME rectangle|oval COLOUR [WIDTHxHEIGHT in dp | pad (button background)]
shape() {
	local inner="    <solid android:color=\"$3\" />"
	[ "$2" = rectangle ] && inner="$inner
    <corners android:radius=\"4dp\" />"
	case "$4" in
	pad) inner="$inner
    <padding android:left=\"12dp\" android:top=\"8dp\" android:right=\"12dp\" android:bottom=\"8dp\" />" ;;
	?*) inner="$inner
    <size android:width=\"${4%x*}dp\" android:height=\"${4#*x}dp\" />" ;;
	esac
	printf '<?xml version="1.0" encoding="utf-8"?>\n<!-- Stand-in art, written by tools/mkart.sh. -->\n<shape xmlns:android="http://schemas.android.com/apk/res/android"\n    android:shape="%s">\n%s\n</shape>\n' "$2" "$inner" > "$1.xml"
}

# buttons with text on them (DbUpdateCheckTask, HotspotDownloadActivity, HotspotDetailActivity, HotspotReportActivity)
shape active_button rectangle '#FF007AA8' pad
shape disabled_button rectangle '#FFDDDDDD' pad
shape btn_up rectangle '#FFCCE8F4' pad
shape btn_dwn rectangle '#FF80C2DD' pad
# the hotspot finder's filter button (its layouts give it a word): a site type filtered out, or all shown
shape filter_icon_on rectangle '#FFF7D08A' pad
shape filter_icon_off rectangle '#FFE0E0E0' pad
shape mapfilter_icon_on rectangle '#FFF7D08A' pad
shape mapfilter_icon_off rectangle '#FFE0E0E0' pad

# UsageGraphView: the chart's backdrop, the previous/next range buttons under the range label, the divider above them
shape bg_usage_data_hist_tbl rectangle '#FFEEF4F7'
shape chevron_up rectangle '#FFD8ECC4'
shape chevron_down rectangle '#FFCFE6F2'
shape chart_divider rectangle '#FF999999'

# NetworkFrameLayout's background, a state list: pressed or not
cat > network_image_background_selector.xml <<'X'
<?xml version="1.0" encoding="utf-8"?>
<!-- Stand-in art, written by tools/mkart.sh. -->
<selector xmlns:android="http://schemas.android.com/apk/res/android">
    <item android:state_pressed="true">
        <shape android:shape="rectangle">
            <solid android:color="#FF9FD3E8" />
        </shape>
    </item>
    <item>
        <shape android:shape="rectangle">
            <solid android:color="#FFE3F1F7" />
        </shape>
    </item>
</selector>
X

# HotspotDownloadActivity: the database not yet downloaded, or downloaded
shape cloud_start oval '#FFB0BEC5' 96x64
shape cloud_end oval '#FF8CC63F' 96x64
# ViewIndicator: the page shown and the others
shape dot_on oval '#FF0099CC' 10x10
shape dot_off oval '#FFCCCCCC' 10x10
# dialog icons (OmDialog, GcmActivity, SessionLimitActivity) and the status bar's
shape ic_omdialog_info oval '#FF0099CC' 32x32
shape ic_omdialog_warning oval '#FFF2A900' 32x32
shape ic_omdialog_error oval '#FFD9261C' 32x32
shape msg_icon_red oval '#FFCC0000' 32x32
shape notification_icon oval '#FF0099CC' 24x24
shape ic_stat_snooze oval '#FFF2A900' 24x24
shape ic_stat_dismiss oval '#FF999999' 24x24
# a hotspot's site type (HotspotUtils.getImageResource): the full icon and the preview
shape icon_airport rectangle '#FF5C6BC0' 40x40
shape icon_convention rectangle '#FF8E24AA' 40x40
shape icon_hotel rectangle '#FF00897B' 40x40
shape icon_restaurant rectangle '#FFE65100' 40x40
shape icon_wifi rectangle '#FF0099CC' 40x40
shape icon_preview_airport oval '#FF5C6BC0' 24x24
shape icon_preview_convention oval '#FF8E24AA' 24x24
shape icon_preview_hotel oval '#FF00897B' 24x24
shape icon_preview_restaurant oval '#FFE65100' 24x24
shape icon_preview_wifi oval '#FF0099CC' 24x24
# ConnectionStatusView's status, beside the signal (StatusPaneFragment, ConnectedNetworkView)
shape icon_connected oval '#FF2E9E3E' 24x24
shape icon_connecting oval '#FF0099CC' 24x24
shape icon_attention oval '#FFF2A900' 24x24
shape icon_x_gray oval '#FF9E9E9E' 24x24
shape wifi_signal rectangle '#FF1565C0' 16x24
shape wifi_connected_signal rectangle '#FF2E9E3E' 16x24
# network icons: offline, and a network of low confidence (under the network's own icon)
shape icon_offline rectangle '#FF78909C' 48x48
shape icon_ipassnetwork_low_confidence rectangle '#FFF2C94C' 48x48
# HotspotDetailActivity: no street view photo
shape icon_empty_camera rectangle '#FFBDBDBD' 48x48
# the dashboard's speed test button, allowed or not
shape icon_speedtest oval '#FF8CC63F' 24x24
shape icon_speedtest_disabled oval '#FFCCCCCC' 24x24
# SpeedTestActivity's marker on its progress bar
shape progress_indicator rectangle '#FF333333' 8x20
# SlideSwitch: Wi-Fi on or off
shape slider_on rectangle '#FF8CC63F' 56x28
shape slider_off rectangle '#FFBDBDBD' 56x28
# the app's icon (manifest, splash, about)
shape launcher_icon rectangle '#FF0099CC' 96x96
