package com.pritario.xiaoqi.permission

/**
 * Enum constants serialize by name, so InterceptBean's map keys survive serialization.
 */
enum class PermissionType {
	// 定位
	LOCATION,
	// 相机
	CAMERA,
	// 麦克风
	MICROPHONE,
	// 手机
	PHONE,
	// 存储
	STORAGE,
	// 日程
	CALENDAR,
	// 通讯录
	CONTACTS,
	// 运动身体
	SENSORS,
	// 短信
	SMS,
	// 没有权限
	NONE
	;
}
