/*
 * One callback per story-row button, share, edit and delete, each given the story and its list
 * position.
 */
package com.example.kstxservice.internets;

import com.example.kstxservice.entity.StoryEntity;

/**
 * 故事列表中分享、编辑、删除按钮的回调
 */
public interface StoryTreeItemInterface {
    void setOnShareBtn(StoryEntity storyEntity, int position);

    void setOnEditStoryBtn(StoryEntity storyEntity, int position);

    void setOnDeleteStoryBtn(StoryEntity storyEntity, int position);
}
