/*
 * Wraps a LiteOrm database to load members of a family tree and to store or list arbitrary
 * objects. getFamilyTreeById is the main entry: it loads one member by memberId, then attaches its
 * parents (each with their own parents), spouses parsed from a comma-separated spouse_id,
 * siblings, children (each with spouses and children), and two child lists split by whether the
 * other parent is a recorded spouse or unknown. All tree lookups are QueryBuilder where clauses on
 * memberId, father_id and mother_id. saveList and saveObject first delete every row of the given
 * class, so each call replaces that table's content. The instance owns its LiteOrm handle until
 * closeDB is called.
 */
package com.example.kstxservice.familyatlasutils;

import android.content.Context;
import android.text.TextUtils;

import com.example.kstxservice.utils.StrUtil;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析家谱（族谱），数据库
 *
 */
public class FamilyLiteOrm {

    private LiteOrm liteOrm;
    private final String DB_NAME = "FamilyTree.db";
    public final static String DB_NAME_PHOTO = "MyPhoto.db";
    public final static String DB_NAME_USER = "User.db";
    /**
     * Passed to setDebugged by both constructors, so every instance has LiteOrm debugging switched
     * on.
     */
    private final boolean DEBUGGABLE = true;

    public FamilyLiteOrm(Context context) {
        liteOrm = LiteOrm.newSingleInstance(context, DB_NAME);
        liteOrm.setDebugged(DEBUGGABLE);
    }

    /**指定数据库名*/
    public FamilyLiteOrm(Context context, String dbName) {
        liteOrm = LiteOrm.newSingleInstance(context, dbName);
        liteOrm.setDebugged(DEBUGGABLE);
    }

    /** 根据Id获取家谱对象，及其所有血亲*/
    public FamilyMember getFamilyTreeById(String familyId) {
        // getFamilyById returns null for an empty id or no matching row, and then the method
        // returns null without building anything.
        FamilyMember family = getFamilyById(familyId);
        if(family!=null) {
            String fatherId = family.getFather_id();
            String motherId = family.getMother_id();
            String spouseId = family.getSpouse_id();

            //设置父母
            family.setFather(getFamilyAndParentById(fatherId));
            family.setMother(getFamilyAndParentById(motherId));
            //设置配偶
            family.setSpouses(getFamiliesSpousesByParentId(spouseId));
            //设置兄弟姐妹
            if(!StrUtil.isEmpty(fatherId)&&!StrUtil.isEmpty(motherId)){
                family.setBrothers(getMyBrothersFamiliesByParentId(familyId, fatherId, motherId));
            }else if(!StrUtil.isEmpty(fatherId)&&StrUtil.isEmpty(motherId)){
                // Only the father is known, so siblings are matched on father_id alone; the null
                // tells getNoMotherBrother to use the father branch.
                family.setBrothers(getNoMotherBrother(familyId, fatherId, null));
            }else if(StrUtil.isEmpty(fatherId)&&!StrUtil.isEmpty(motherId)){
                // With neither parent id set, none of these branches runs and brothers is never
                // set on the member.
                family.setBrothers(getNoMotherBrother(familyId, null, motherId));
            }

            // Finds rows whose father_id or mother_id equals this member, so all children come
            // back regardless of the member's sex.
            family.setChildren(getChildrenByParentId(familyId));
            family.setSelect(true);

            //求全部孩子
            List<FamilyMember> listChildrenNoMOF = new ArrayList<FamilyMember>();//不明确父母孩子数据
            List<FamilyMember> listChildrenHasMF = new ArrayList<FamilyMember>();//明确父母孩子数据

            /*求与配偶的孩子*/
            family.getChildren();
            boolean isHusband;//true为男的，false为女的
            // Only the string "1" counts as male; any other value, including null, takes the
            // female branch, and the constant-first equals avoids a null pointer.
            if("1".equals(family.getSex())){
                isHusband = true;
            }else{
                isHusband = false;
            }
            List<FamilyMember> mySpouseList = family.getSpouses();
            // Spouses are null when spouse_id is empty, and the loop is skipped.
            if(mySpouseList!=null&&mySpouseList.size()>0){
                for(FamilyMember spouseFamily : mySpouseList){
                    List<FamilyMember> childrenfamiliesHasMF = new ArrayList<>();
                    // The member's sex decides which column holds its own id. Example: male A with
                    // spouse B matches rows where father_id = A and mother_id = B; for female A it
                    // is father_id = B and mother_id = A.
                    if(isHusband){
                        //配偶要和自己父母记录都匹配才可以
                        childrenfamiliesHasMF = liteOrm.query(new QueryBuilder<>(FamilyMember.class)
                                .where("father_id = ? and mother_id = ?", familyId, spouseFamily.getMemberId()));
                    }else{
                        childrenfamiliesHasMF = liteOrm.query(new QueryBuilder<>(FamilyMember.class)
                                .where("father_id = ? and mother_id = ?", spouseFamily.getMemberId(), familyId));
                    }
                    listChildrenHasMF.addAll(childrenfamiliesHasMF);
                }
            }

            //求孩子数据和不明确父母的孩子数据
            List<FamilyMember> childrenNoMOFList = new ArrayList<>();
            // Second pass over all children recorded under this member's own column, keeping those
            // whose other parent is missing.
            if(isHusband){
                childrenNoMOFList.clear();
                //找以自己是父亲孩子的数据
                childrenNoMOFList = liteOrm.query(new QueryBuilder<>(FamilyMember.class)
                        .where("father_id = ?", familyId));
                if(childrenNoMOFList!=null&&childrenNoMOFList.size()>0){
                    for(FamilyMember child:childrenNoMOFList){
                        //孩子没有母亲记录，或母亲不在家谱中，视为不明确父母
                        if (!StrUtil.isEmpty(child.getMother_id())) {
                            List<FamilyMember> childNoMListResult = liteOrm.query(new QueryBuilder<>(FamilyMember.class).where("memberId = ?",
                                    child.getMother_id()));
                            // Example: child with father_id = A and mother_id = C, where no row
                            // has memberId C, goes to the unclear list. If C exists but is not
                            // among A's spouses, the child lands in neither list.
                            if (childNoMListResult == null || childNoMListResult.size() == 0) {
                                listChildrenNoMOF.add(child);
                            }
                        } else {
                            listChildrenNoMOF.add(child);
                        }
                    }
                }
            }else{
                childrenNoMOFList.clear();
                //找以自己是母亲孩子的数据
                childrenNoMOFList = liteOrm.query(new QueryBuilder<>(FamilyMember.class)
                        .where("mother_id = ?", familyId));
                if(childrenNoMOFList!=null&&childrenNoMOFList.size()>0){
                    for(int i = 0; i < childrenNoMOFList.size(); i++){
                        FamilyMember child = childrenNoMOFList.get(i);
                        if (!StrUtil.isEmpty(child.getFather_id())) {
                           List<FamilyMember> childNoFListResult = liteOrm.query(new QueryBuilder<>(FamilyMember.class)
                                    .where("memberId = ?", child.getFather_id()));
                            // 判断结果，为空，没有父亲
                            if (childNoFListResult == null || childNoFListResult.size() == 0) {
                                listChildrenNoMOF.add(child);
                            }

                        } else {
                            listChildrenNoMOF.add(child);
                        }
                    }
                }
            }
            // Both lists are always set, possibly empty, whenever the member was found.
            family.setChildrenNoMOF(listChildrenNoMOF);
            family.setChildrenHasMF(listChildrenHasMF);
        }
        return family;
    }

    /**根据配偶Id，取得配偶成员对象*/
    public List<FamilyMember> getFamiliesSpousesByParentId(String spouseId) {
        List<FamilyMember>familyList = null;
        if (!TextUtils.isEmpty(spouseId)) {
            String[]spouseIdArr = spouseId.split(",");
            FamilyMember family;
            familyList = new ArrayList<FamilyMember>();
            for(int i=0;i<spouseIdArr.length;i++){
                family = getFamilyById(spouseIdArr[i]);
                if(family!=null){
                    familyList.add(family);
                }
            }
        }

        return familyList;
    }

    /** 根据父母记录Id，取得父母成员对象*/
    private FamilyMember getFamilyAndParentById(String familyId) {
        FamilyMember family = null;
        if (!TextUtils.isEmpty(familyId)) {
            family = getFamilyById(familyId);
            if(family!=null){
                String fatherId = family.getFather_id();
                String motherId = family.getMother_id();
                FamilyMember father = getFamilyById(fatherId);
                if (father != null) {
                    family.setFather(father);
                }
                FamilyMember mother = getFamilyById(motherId);
                if (mother != null) {
                    family.setMother(mother);
                }
            }
        }
        return family;
    }

    /**根据父母Id，取得孩子成员对象及其配偶、子女*/
    private List<FamilyMember>getChildrenByParentId(String parentId){
        List<FamilyMember>children = getFamiliesByParentId(parentId,parentId,parentId);
        for(FamilyMember child:children){
            String childId = child.getMemberId();
            String childSpouseId=child.getSpouse_id();
            child.setSpouses(getFamiliesSpousesByParentId(childSpouseId));
            child.setChildren(getFamiliesByParentId(childId,childId,childId));
        }
        return children;
    }

    /** 保存家谱数据 */
    public long save(List<FamilyMember> families) {
        return liteOrm.save(families);
    }

    /** 保存对象数据到表 */
    public <T> long saveList(List<T> list, Class classes) {
        liteOrm.delete(classes);
        return liteOrm.save(list);
    }

    /*保存对象*/
    public Object saveObject(Object onj, Class classes) {
        liteOrm.delete(classes);
        return liteOrm.save(onj);
    }


    /** 删除家族表*/
    public int deleteTable() {
        return liteOrm.delete(FamilyMember.class);
    }

    /*删除某个表*/
    public int deleteTable(Class classes) {
        return liteOrm.delete(classes);
    }

    /** 返回一个成员对象 */
    public FamilyMember getFamilyById(String id) {
        if (!TextUtils.isEmpty(id)) {
            List<FamilyMember> families = liteOrm.query(new QueryBuilder<>(FamilyMember.class).where("memberId = ?", id));
            if (families.size() > 0) {
                return families.get(0);
            }
        }
        return null;
    }

    /** 返回用户*/
    public <T> T getUser(Class<T> classes) {
        List<T> list = liteOrm.query(new QueryBuilder<T>(classes));
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
    /*获取对象列表*/
    public <T> List<T> getObjectList(Class<T> classes) {
        List<T> list = liteOrm.query(new QueryBuilder<T>(classes));
        if (list.size() > 0) {
            return list;
        }
        return null;
    }
    /*获取对象列表,降序排列*/
    public <T> List<T> getObjectList(Class<T> classes, String orderBy) {
        List<T> list = liteOrm.query(new QueryBuilder<T>(classes).appendOrderDescBy(orderBy));
        if (list.size() > 0) {
            return list;
        }
        return null;
    }


    /**
     * 根据父母Id从家谱列表中取得兄弟姐妹的对象，一方为null通用
     * @param myId
     * @param fatherId
     * @param motherId
     * @return
     * */
    public List<FamilyMember> getNoMotherBrother(String myId,String fatherId,String motherId){
        List<FamilyMember> familyList = null;
        if (!StrUtil.isEmpty(fatherId)) {
            familyList = liteOrm.query(new QueryBuilder<>(FamilyMember.class)
                    .where("memberId != ? and father_id = ? ", myId, fatherId));
        }else if(!StrUtil.isEmpty(motherId)){
            familyList = liteOrm.query(new QueryBuilder<>(FamilyMember.class)
                    .where("memberId != ? and mother_id = ? ", myId, motherId));
        }
        return familyList;
    }

    /**
     * 根据父母Id从家谱列表中取得兄弟姐妹的对象，父母双全的兄弟
     * @param myId
     * @param fatherId
     * @param motherId
     * @return
     * */

    public List<FamilyMember> getMyBrothersFamiliesByParentId(String myId,String fatherId,String motherId){
        List<FamilyMember> familyList = null;
        if (!TextUtils.isEmpty(fatherId) && !TextUtils.isEmpty(motherId)) {
            familyList =  liteOrm.query(new QueryBuilder<>(FamilyMember.class)
                    .where("memberId != ? and father_id = ? and mother_id = ?", myId, fatherId, motherId));
        }
        return familyList;
    }

    /**
     * 根据父母Id从家谱列表中取得兄弟姐妹的对象
     * @param fatherId
     * @param motherId
     * @return
     * */
    public List<FamilyMember> getFamiliesByParentId(String myId,String fatherId,String motherId){
        List<FamilyMember> familyList = null;
        String parentId = null;
        if (!TextUtils.isEmpty(fatherId)) {
            parentId = fatherId;
        }else if (!TextUtils.isEmpty(motherId)) {
            parentId = motherId;
        }
        if(!TextUtils.isEmpty(parentId)){
            familyList = liteOrm.query(new QueryBuilder<>(FamilyMember.class)
                    .where("memberId != ? and (father_id = ? or mother_id = ?)", myId,parentId, parentId));
        }

        return familyList;
    }

    //关闭数据库
    public void closeDB() {
        if (liteOrm != null) {
            liteOrm.close();

        }
    }




}
