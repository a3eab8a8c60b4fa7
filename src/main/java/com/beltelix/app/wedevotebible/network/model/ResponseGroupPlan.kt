package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * 群计划的基础信息
 */
@Serializable
data class ResponseGroupPlan(
    val groupPlanId: String = "",   //群计划ID
    val planType: Int = 0,          //计划类型
    val planId: String = "",        //计划 ID
    val planNumber: String = "",    //计划编号
    val planName: String = "",      //计划名
    val planAbbrName: String = "",  //计划简写
    val language: String = "",      //计划语言
    val planDays: Int = 0,          //计划天数
    val detailRule: String = "",    //计划详细规则
    val fileId: String = "",        //文件 ID
    val startTime: Long = 0,        //开始时间
    val startDayId: Int = 0,        //开始天数 ID
    val endTime: Long = 0,          //结束时间
    val needApprove: Int = 0,       //是否要审核
    val status: Int = 0,            //群计划状态
    val currentMemberStatus: Int = 0,   //申请加入状态
    val copyright: String = "",     //版权方
    val planDescription: String = "",   //计划描述
    val timezoneOffset: Int = 0,    //时区偏移
    val createUserInfo: ResponseGroupPlanUserInfo = ResponseGroupPlanUserInfo(),    //创建者信息
    val approvedUserCount: Int = 0,     //已经参与人数
    val createTime: Long = 0,       //创建时间
    val updateSequence: Long = 0,   //更新序号
    val memberLimit: Int = 0,       //成员数量限制
    val planMode: Int = 0,          //群计划模式
    val groupId: String = "",       //群ID
    val upgradeToGroup: Int = 0,     //是否升级到群
    val squareCoverImgPath: String = "",    //方形封面图路径
)
