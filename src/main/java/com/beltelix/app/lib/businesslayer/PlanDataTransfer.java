package com.beltelix.app.lib.businesslayer;

import com.beltelix.app.wedevotebible.model.StartedPlanEntity;
import java.util.ArrayList;

/**************************************************************************************
Class:          PlanDataTransfer
Description:    Interface for notifying caller to save generated data
Assert:
**************************************************************************************/
public abstract class PlanDataTransfer
{
    /**
     * Description ：Method for handling callback of saving started plan entity
     *
     * @param startedPlanEntity started plan entity generated
     * @return error code
     */
    public abstract int saveStartedPlanEntity(StartedPlanEntity startedPlanEntity);

    /**
     * Description ：Method for handling callback of saving instance id
     *
     * @param insertCount instance id count generated
     * @param instanceId instance id generated
     * @return error code
     */
    public abstract int saveInstanceId(int insertCount, String instanceId);

    /**
     * Description ：Method for handling callback of saving plan user entity list
     *
     * @param totalCount total count
     * @param userList plan user entity list
     * @return error code
     */
    public abstract int savePlanUserEntityList(int totalCount, ArrayList<PlanUserEntity> userList);

    /**
     * Description ：Method for handling callback of saving plan number
     *
     * @param planNumber plan number
     * @return error code
     */
    public abstract int savePlanNumber(String planNumber);
    
    /**
     * Description ：Method for handling callback of saving plan code
     *
     * @param joinCode plan code
     * @return error code
     */
    public abstract int savePlanCode(String joinCode);

    /**
     * Description ：Method for handling callback of saving return code
     *
     * @param returnCode return code
     * @return error code
     */
    public abstract int saveReturnCode(int returnCode);

}
