// 视频封面 img[name=video_img]：按 video_aspect（宽:高）定好封面高度，
// 再把它在页面中的宽、高、上、左（CSS px，即 dp）和视频地址、封面地址交给 ZwJsVideo.addvideo，
// 由 App 把播放器放在封面的位置上
$(function () {
    var covers = $("img[name=video_img]");
    covers.each(function (i, img) {
        var width = img.getBoundingClientRect().width;
        var aspect = ($(img).attr("video_aspect") || "").split(":");
        var w = parseFloat(aspect[0]), h = parseFloat(aspect[1]);
        img.style.height = (w > 0 && h > 0 ? width * h / w : width * 9 / 16) + "px";
    });
    covers.each(function (i, img) {
        var rect = img.getBoundingClientRect();
        var top = rect.top + (window.pageYOffset || document.documentElement.scrollTop);
        var left = rect.left + (window.pageXOffset || document.documentElement.scrollLeft);
        if (window.ZwJsVideo) {
            window.ZwJsVideo.addvideo(Math.round(rect.width), Math.round(rect.height), Math.round(top),
                Math.round(left), $(img).attr("video_url"), $(img).attr("src"));
        }
    });
});
