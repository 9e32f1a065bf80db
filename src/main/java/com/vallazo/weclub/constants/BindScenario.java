/*
 * Maps binding scenarios to the integer type codes 1 to 3, and picks the video-teaching code for a
 * subject id.
 */
package com.vallazo.weclub.constants;

public enum BindScenario {

	CAR_APPT("约车绑定", 1),
	VIDEO_SUBJECT_1("视频科目一教学时绑定", 2),
	VIDEO_SUBJECT_4("视频科目四教学时绑定", 3);
	
	private String name;
	private int type;
	
	private BindScenario(String name, int type) {
		this.name = name;
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	
	/**
	 * 获取标签绑定类型
	 * @param subjectId 科目Id
	 * @return 对应科目的绑定类型，都没有时默认返回科目一教学绑定类型
	 */
	public static int getTypeBySubjectId(int subjectId) {
		int bindScenarioType = BindScenario.VIDEO_SUBJECT_1.getType();
		switch (subjectId) {
		case 1:
			bindScenarioType = BindScenario.VIDEO_SUBJECT_1.getType();
			break;
		// Only subject 4 gives VIDEO_SUBJECT_4's type 3. Subject 1 and any other id, for example
		// 2, give type 2.
		case 4:
			bindScenarioType = BindScenario.VIDEO_SUBJECT_4.getType();
			break;
		default:
			bindScenarioType = BindScenario.VIDEO_SUBJECT_1.getType();
			break;
		}
		return bindScenarioType;
	}
	
}
