// 文章图片懒加载：先显示占位图，接近屏幕时再加载 data-original
$(function () {
    $("img[name=img-replace]").attr("src", "img_placeholder.jpg").lazyload({threshold: 200});
});
