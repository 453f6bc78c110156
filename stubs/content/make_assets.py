#!/usr/bin/env python3
# Stand-in content store of the content server (stubs/java/contentserver/ContentServer.java):
# writes the placeholder files that the store's XML records name. Images are solid-colour PNGs
# (pure Python); the videos (MPEG-4 in .mp4) and sounds (.mp3) are made with ffmpeg. The files it
# writes are kept in the tree, so this only needs running again to change them:
#   python3 stubs/content/make_assets.py
import os
import shutil
import struct
import subprocess
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))

# name: (width, height, colour "#RRGGBB", look) -- look is "solid", "stripes" or "clear"
IMAGES = {
    # content images, sent Base64-encoded in Content responses (ids in Content.xml)
    "welcome.png": (320, 480, "#1F3A93", "solid"),
    "background.png": (320, 480, "#DDE6F5", "solid"),
    "title.png": (320, 80, "#102A6B", "solid"),
    "watermark.png": (320, 480, "#F0F0F0", "solid"),
    "guide_background.png": (320, 480, "#FFF8E1", "solid"),
    "splash.png": (320, 480, "#274BB8", "solid"),
    "welcome2.png": (320, 480, "#8E1B1B", "solid"),
    "title2.png": (320, 80, "#5A0F0F", "solid"),
    "intro_background.png": (320, 480, "#E8F5E9", "solid"),
    "map_level1.png": (320, 320, "#C8E6C9", "solid"),
    "map_level2.png": (320, 320, "#BBDEFB", "solid"),
    "html_picture.png": (120, 80, "#FFB300", "solid"),
    "guide_picture.png": (120, 80, "#6D4C41", "solid"),
    "promo_picture.png": (120, 80, "#D81B60", "solid"),
    "artist1.png": (110, 155, "#795548", "solid"),
    "artist2.png": (110, 155, "#607D8B", "solid"),
    # images carried inline (Icon, TI, BI, BarCodeImage)
    "icon_live.png": (64, 64, "#E53935", "solid"),
    "icon_news.png": (64, 64, "#43A047", "solid"),
    "icon_tours.png": (64, 64, "#FB8C00", "solid"),
    "icon_exhibit.png": (64, 64, "#8E24AA", "solid"),
    "icon_more.png": (64, 64, "#546E7A", "solid"),
    "thumb_media.png": (64, 64, "#1E88E5", "solid"),
    "thumb_web.png": (64, 64, "#00897B", "solid"),
    "thumb_info.png": (64, 64, "#FDD835", "solid"),
    "thumb_people.png": (64, 64, "#6D4C41", "solid"),
    "thumb_tour.png": (64, 64, "#F4511E", "solid"),
    "thumb_object.png": (64, 64, "#3949AB", "solid"),
    "thumb_artist.png": (64, 64, "#C0CA33", "solid"),
    "banner1.png": (320, 50, "#FF7043", "solid"),
    "banner2.png": (320, 50, "#26A69A", "solid"),
    "banner3.png": (320, 50, "#7E57C2", "solid"),
    "barcode.png": (200, 80, "#000000", "stripes"),
    "player1.png": (110, 155, "#EF5350", "solid"),
    "player2.png": (110, 155, "#AB47BC", "solid"),
    "player3.png": (110, 155, "#5C6BC0", "solid"),
    "player4.png": (110, 155, "#29B6F6", "solid"),
    "player5.png": (110, 155, "#66BB6A", "solid"),
    "player6.png": (110, 155, "#FFA726", "solid"),
    # images fetched by file name through <ContentServerURL>/Image/<name>
    "title_news.png": (320, 80, "#1B5E20", "solid"),
    "menu_bg.png": (320, 480, "#263238", "solid"),
    "menu_button.png": (280, 44, "#90A4AE", "solid"),
    "menu_fg.png": (320, 480, "#000000", "clear"),
    "stream_bg.png": (320, 480, "#311B92", "solid"),
    "noise_custom.png": (64, 64, "#FF6F00", "solid"),
    "share_bg.png": (320, 480, "#B2DFDB", "solid"),
    "poi_marker.png": (32, 32, "#D50000", "solid"),
    "gallery1.png": (320, 240, "#EF9A9A", "solid"),
    "gallery2.png": (320, 240, "#A5D6A7", "solid"),
    "gallery3.png": (320, 240, "#90CAF9", "solid"),
    "gallery4.png": (320, 240, "#FFE082", "solid"),
    "guide1.png": (120, 80, "#8D6E63", "solid"),
    "object1.png": (320, 240, "#9FA8DA", "solid"),
    "object2.png": (320, 240, "#80CBC4", "solid"),
    "object3.png": (320, 240, "#F48FB1", "solid"),
    "object4.png": (320, 240, "#CE93D8", "solid"),
}

# name: (colour of the picture, tone in Hz)
VIDEOS = {"clip1.mp4": ("0x1F3A93", 440), "clip2.mp4": ("0x8E1B1B", 550), "clip3.mp4": ("0x1B5E20", 660)}
SOUNDS = {"anthem.mp3": 392, "chant.mp3": 523, "crowd_cheer_01.mp3": 784}


def chunk(kind, data):
    body = kind + data
    return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xFFFFFFFF)


def png(width, height, colour, look):
    rgb = bytes(int(colour[i:i + 2], 16) for i in (1, 3, 5))
    if look == "clear":
        row = b"\x00" + (rgb + b"\x00") * width
        colour_type = 6
    elif look == "stripes":
        white = b"\xff\xff\xff"
        row = b"\x00" + b"".join(rgb if (x // 4) % 3 else white for x in range(width))
        colour_type = 2
    else:
        row = b"\x00" + rgb * width
        colour_type = 2
    header = struct.pack(">IIBBBBB", width, height, 8, colour_type, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header)
            + chunk(b"IDAT", zlib.compress(row * height, 9)) + chunk(b"IEND", b""))


def ffmpeg(args, out):
    subprocess.run(["ffmpeg", "-hide_banner", "-loglevel", "error", "-y"] + args + [out], check=True)


def main():
    for name, (w, h, colour, look) in IMAGES.items():
        with open(os.path.join(HERE, "images", name), "wb") as f:
            f.write(png(w, h, colour, look))
    if shutil.which("ffmpeg") is None:
        print("ffmpeg not found: images written, videos and sounds left as they are")
        return
    for name, (colour, tone) in VIDEOS.items():
        ffmpeg(["-f", "lavfi", "-i", "color=c=%s:s=176x144:d=1:r=5" % colour,
                "-f", "lavfi", "-i", "sine=frequency=%d:duration=1:sample_rate=8000" % tone,
                "-c:v", "mpeg4", "-q:v", "10", "-pix_fmt", "yuv420p", "-c:a", "aac", "-b:a", "16k",
                "-shortest", "-movflags", "+faststart"], os.path.join(HERE, "media", name))
    for name, tone in SOUNDS.items():
        ffmpeg(["-f", "lavfi", "-i", "sine=frequency=%d:duration=1:sample_rate=8000" % tone,
                "-c:a", "libmp3lame", "-b:a", "8k"], os.path.join(HERE, "media", name))


if __name__ == "__main__":
    main()
