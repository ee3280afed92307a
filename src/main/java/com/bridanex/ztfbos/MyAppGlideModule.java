package com.bridanex.ztfbos;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 创建自定义模块,这个类是继承AppGlideModule,在这里面使用Glide是Application作用域单例,带上注解@GlideModule,这个类不再是可选的。
 * 这个类使所有的Glide请求可以使用GlideApp这个入口.
 */

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
}
