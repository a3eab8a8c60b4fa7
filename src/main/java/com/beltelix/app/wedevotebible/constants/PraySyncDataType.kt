/*
 * Maps prayer sync data kinds to Long codes from 6 through 12.
 */
package com.beltelix.app.wedevotebible.constants

enum class PraySyncDataType(val value: Long) {
	Practice(6),
	PracticeMember(7),
	Subject(8),
	SubjectMoment(9),
	SubjectWord(10),
	Wall(11),
	Reflection(12)
}
