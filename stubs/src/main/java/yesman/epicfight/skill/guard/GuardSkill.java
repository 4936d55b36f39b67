// Stand-in for Epic Fight: a plain replacement written from how the mod calls it.
package yesman.epicfight.skill.guard;

import yesman.epicfight.skill.Skill;

public class GuardSkill extends Skill {
}
