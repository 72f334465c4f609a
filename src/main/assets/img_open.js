// 点击文章中的图片：把全部图片的原图地址和点中的序号交给 ZwJsImages.openImage 打开看图
$(function () {
    var images = $("img[name=img-replace]");
    var urls = [];
    images.each(function (i, img) {
        urls.push($(img).attr("data-imgurl"));
    });
    images.each(function (i, img) {
        $(img).on("click", function () {
            if (window.ZwJsImages) window.ZwJsImages.openImage(i, urls);
        });
    });
});
